/*
 * Races three tasks and completes the deferred with the first result: true on reaching the
 * endpoint, false on timeout or disconnect, null on cancellation.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.commons.amb
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

internal class WaitForAudioEndpoint(
    private val deferred: CompletableDeferred<Boolean?>,
    private val session: TelecomCallSession,
    private val endpoint: AudioEndpoint,
    private val timeout: Duration
) {
    suspend fun run() {
        try {
            amb<Boolean> {
                task { // Complete with true when endpoint becomes active
                    session.endpointTransitionFlow.first { it.to == endpoint }
                    true
                }
                task { // Complete with false when timeout is reached
                    delay(timeout)
                    false
                }
                task { // Complete with false when call gets disconnected
                    session.callState.first { it is TelecomCallState.Disconnected }
                    false
                }
            }.let {
                // complete ignores later calls, so the deferred keeps only the first value set.
                deferred.complete(it)
            }
        } catch (_: CancellationException) {
            deferred.complete(null)
        }
    }
}
