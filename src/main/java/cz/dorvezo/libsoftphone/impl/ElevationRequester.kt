/*
 * Adapts an elevation state manager to suspending calls that run on the main dispatcher: one waits
 * until the manager runs its elevated callback, the other keeps an elevation handle open for as
 * long as the caller stays active.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.elevation.ElevationStateManagerKt
import cz.dorvezo.libsoftphone.internal.service.ElevationStateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class ElevationRequester(private val instance: ElevationStateManager) : ElevationStateManagerKt {
    override suspend fun awaitElevation() {
        withContext(Dispatchers.Main) {
            // Resumes when the callback fires; if cancelled first, the registration is disposed so
            // it cannot resume later.
            suspendCancellableCoroutine<Unit> { cont ->
                val callback = instance.runWhenElevated {
                    cont.resume(Unit)
                }
                cont.invokeOnCancellation { callback.dispose() }
            }
        }
    }

    // Holds the elevation handle until the calling coroutine is cancelled.
    override suspend fun requestElevation(context: String): Nothing {
        withContext(Dispatchers.Main) {
            // awaitCancellation only throws, so use closes the handle exactly at cancellation.
            instance.requestElevationHandle(context).use {
                awaitCancellation()
            }
        }
    }
}
