/*
 * Watches changes of the call's audio endpoint list and reacts only when a Headset endpoint
 * disappears. It then makes sure the current route is Speaker, picks a preferred endpoint from the
 * latest list, cancels the session job and switches to that endpoint with retries, reporting a
 * warning-level TelecomError if the switch returns an error.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.commons.amb
import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint.Type.Headset
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint.Type.Speaker
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.FlowCollector

// Recovers the audio route when telecom does not switch away after a headset disconnect.
internal class AudioEndpointCollector(
    private val controller: TelecomCallSession
) : FlowCollector<TelecomCallSession.Transition<List<AudioEndpoint>>> {

    override suspend fun emit(value: TelecomCallSession.Transition<List<AudioEndpoint>>) {
        // The first transition has no previous list to compare with, so it is skipped.
        val previous = value.from ?: return
        // For example, old [Headset, Speaker] and new [Speaker] give [Headset].
        val endpointsRemoved = previous.filter { it !in value.endpoints }
        if (endpointsRemoved.isEmpty()) return
        if (endpointsRemoved.find { it.type == Headset } == null) {
            return
        }
        val earpiece = pickPreferredEndpoint(controller.audioEndpointFilter, value.endpoints) ?: return

        if (controller.endpointTransitionFlow.value.to?.type != Speaker) {
            // Recovery stops here when the Speaker setup yields null.
            amb<AudioEndpoint?> { AudioRouteSetup(controller, Speaker, 2.seconds)(this) } ?: return
        }
        // The list is read again because it may have changed during the Speaker setup.
        val preferredEndpoint = pickPreferredEndpoint(
            controller.audioEndpointFilter,
            controller.endpointListTransitionFlow.value.endpoints
        ) ?: return
        controller.sessionJob.cancel()
        TelecomCallSession.log.warning(
            "Bug in telecom, switching to $preferredEndpoint after headset/receiver disconnect"
        )
        val result = controller.switchEndpointWithRetry(
            preferredEndpoint,
            2.seconds,
            2,
        )
        // Only an Error result is reported.
        if (result is CallControlResult.Error) {
            controller.trackingEventReporter.report(
                TelecomError(
                    CallControlResult.Error.TelecomBugAutofixFailed,
                    TelecomErrorSeverity.Warning,
                    controller.callAttributes.groupId
                )
            )

        }
    }
}
