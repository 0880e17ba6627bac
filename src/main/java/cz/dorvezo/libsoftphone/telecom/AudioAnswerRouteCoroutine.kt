/*
 * Moves a call that was set up as video but answered as audio off the speaker. run passes the
 * check to runWithCallType for CallType.Audio. The check switches to the filter's preferred
 * endpoint. A successful switch is reported as a telecom bug and a failed one as a warning.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.impl.AudioRouteReason
import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import kotlin.time.Duration.Companion.seconds

internal class AudioAnswerRouteCoroutine(private val callRouter: TelecomCallSession) {
    private suspend fun onAnsweredAsAudio() {
        if (callRouter.callAttributes.callType != CallType.Video) {
            return
        }

        // A null current endpoint also returns here, because its type compares as null rather than
        // Speaker.
        if (callRouter.endpointTransitionFlow.value.endpoint?.type != AudioEndpoint.Type.Speaker) {
            // Skip if not on speaker
            return
        }

        // If pickPreferredEndpoint returns null, nothing is cancelled, switched or reported.
        var targetEndpoint =
            pickPreferredEndpoint(
                callRouter.audioEndpointFilter,
                callRouter.endpointListTransitionFlow.value.endpoints
            ) ?: return

        // The session job is cancelled only after a target exists and before the switch, so it
        // stays cancelled even if the switch then fails.
        callRouter.sessionJob.cancel()

        TelecomCallSession.log.debug(
            "Bug in telecom, Downgrading to $targetEndpoint on video call that was answered as audio"
        )

        // Allows at most two attempts with a 2-second duration. A null result, or one that is
        // neither Success nor Error, is not reported.
        callRouter.switchEndpointWithRetry(targetEndpoint, 2.seconds, maxAttempts = 2)?.also { switchResult ->
            if (switchResult is CallControlResult.Success) {
                reportTelecomBug(AudioRouteReason.SpeakerAfterAudioAnswerOfVideoCall)
            } else if (switchResult is CallControlResult.Error) {
                callRouter.trackingEventReporter.report(
                    TelecomError(
                        CallControlResult.Error.FailedToSetAudioRoute,
                        TelecomErrorSeverity.Warning,
                        callRouter.callAttributes.groupId
                    )
                )
            }
        }
    }

    suspend fun run() = callRouter.runWithCallType(
        CallType.Audio
    ) {
        onAnsweredAsAudio()
    }
}
