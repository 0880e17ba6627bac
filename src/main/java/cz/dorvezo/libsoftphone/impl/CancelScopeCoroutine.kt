/*
 * Cancels the owning call's coroutine scope, stopping coroutines launched in it.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.cancel

internal class CancelScopeCoroutine(private val owner: CallRepositoryImpl.CallImpl) {
    fun cancelScope() {
        owner.coroutineScope.cancel()
    }
}
