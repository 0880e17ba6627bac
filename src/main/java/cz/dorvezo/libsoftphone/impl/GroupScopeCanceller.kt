/*
 * Cancels the owning group's coroutine scope, stopping the coroutines launched in it.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.cancel

internal class GroupScopeCanceller(private val owner: CallRepositoryImpl.GroupImpl) {
    fun cancelScope() {
        owner.coroutineScope.cancel()
    }
}
