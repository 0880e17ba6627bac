/*
 * Before an added call's block runs, this switches audio to the speaker while the first incoming
 * call rings, if both speaker and receiver endpoints exist. A failed switch is logged and reported
 * as a warning-level TelecomError, but the call still proceeds. Outgoing calls, and calls made
 * while another call is active, go straight to the block.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive

internal class SpeakerRingingWorkaround(
    private val callState: AndroidTelecomStrategy.CallRequest.AddCallRequest,
    private val handler: AndroidTelecomStrategy,
    private val scope: CallControlScopeImpl
) {

    suspend fun run() {
        val log = StsiLog
        if (callState.callAttributes.direction == CallDirection.Incoming && handler.activeCalls.isEmpty()) {
            log.debug("First incoming call, applying speaker workaround if needed")
            // This suspends until Telecom reports at least one endpoint, so the block cannot start
            // before endpoints are known.
            val initialEndpoints = scope.availableAudioEndpoints.first { it.isNotEmpty() }
            val hasSpeakerAndReceiver = hasSpeakerAndReceiver(initialEndpoints)

            if (hasSpeakerAndReceiver) {
                // Switch to speaker
                log.debug("Switching to speaker for ringing")
                val result = scope.scope.requestEndpointChange(
                    initialEndpoints.first { it.type == AudioEndpoint.Type.Speaker },
                    2.seconds,
                )
                if (result is CallControlResult.Error) {
                    log.warning("Failed to switch to speaker for ringing")
                    handler.telecomTrackingEventReporter.reportError(
                        TelecomError(
                            CallControlResult.Error.FailedToSetAudioRoute,
                            TelecomErrorSeverity.Warning,
                            callState.callAttributes.groupId,
                        )
                    )
                }
            }
        }
        // If the scope was cancelled while waiting for endpoints or for the route change, the
        // block is skipped.
        if (scope.isActive) callState.block(scope)
    }
}
