package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.CancellationException

/**
 * Sends an audio-endpoint change request through the session and completes
 * [deferred] with the result, or with `null` when cancelled.
 */
internal class EndpointChangeRequest(
    val deferred: CompletableDeferred<CallControlResult?>,
    val session: TelecomCallSession,
    val endpoint: AudioEndpoint,
) {
    /**
     * Only cancellation is caught. Any other exception from send propagates and leaves deferred
     * uncompleted.
     */
    suspend fun execute() {
        try {
            val result = session.controlEventSender.send(
                CallControlScope.CallControlEvent.RequestEndpointChange(endpoint),
            )

            deferred.complete(result)
        } catch (e: CancellationException) {
            // The cancellation is not rethrown, so waiters on deferred see null instead of an
            // exception.
            deferred.complete(null)
        }
    }
}
