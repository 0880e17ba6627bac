/*
 * Suspend callable that logs a call's scope starting, suspends until cancelled, and logs the stop
 * in finally; it never returns normally, only by cancellation.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

internal class ScopeLifetimeLambda(
    private val call: CallRepositoryImpl.CallImpl,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        log.info("Scope for call ${call.callObjectId} started")
        try {
            awaitCancellation()
        } finally {
            log.info("Scope for call ${call.callObjectId} stopping")
        }
    }
}
