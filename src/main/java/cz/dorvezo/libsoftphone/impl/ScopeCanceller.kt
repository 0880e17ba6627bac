/*
 * Cancels the owning group's coroutine scope when invoked and ignores the scope it is passed.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class ScopeCanceller(private val owner: CallRepositoryImpl.GroupImpl) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        owner.coroutineScope.cancel()
    }
}
