package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.commons.amb
import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Handles a telecom bug where the framework may unexpectedly switch audio to the speaker
 * after the call starts ringing.
 */
internal class SpeakerWorkaroundStarter(
    private val controller: TelecomCallSession
) {
    /**
     * Runs the workaround for an audio call and reverts a spurious switch to the speaker back to
     * an appropriate audio endpoint. Does nothing if a preferred starting audio endpoint is set.
     */
    suspend fun start() = controller.runWithCallType(CallType.Audio) {
        // With an explicit starting endpoint a speaker route is not treated as spurious, so the
        // whole workaround is skipped.
        if (controller.callAttributes.preferredStartingAudioEndpoint != null) {
            TelecomCallSession.log.debug("Preferred starting endpoint specified, skipping speaker workaround")
            return@runWithCallType
        }

        // Learn which endpoint the telecom framework started with.

        val initialEndpoint: AudioEndpoint = controller.requestedEndpointFlow.value ?:
        withTimeoutOrNull(1.seconds) {
            // A requested endpoint wins. Only when none was requested do we wait up to one second
            // for the first non-null target endpoint.
            controller.targetEndpointFlow.filterNotNull().first()
        } ?:
        return@runWithCallType TelecomCallSession.log.warning(
            "Telecom didn't report initial audio endpoint, cannot do speaker workaround"
        )
        var preferredEndpoint: AudioEndpoint? = initialEndpoint

        // Wait for the first non-empty list of available endpoints.

        val availableEndpoints = withTimeoutOrNull(1.seconds) {
            // Empty lists are skipped because they can neither confirm the initial endpoint nor a
            // speaker and receiver pair.
            controller.endpointListTransitionFlow.first { it.endpoints.isNotEmpty() }.endpoints
        } ?:
        return@runWithCallType TelecomCallSession.log.warning(
            "Telecom didn't report available audio endpoints, cannot do speaker workaround"
        )

        // The early revert needs both speaker and receiver available, with the initial endpoint
        // among them and not itself the speaker.
        if (
            hasSpeakerAndReceiver(availableEndpoints) &&
            availableEndpoints.contains(initialEndpoint) &&
            initialEndpoint.type != AudioEndpoint.Type.Speaker
        ) {
            // The current endpoint is the speaker although telecom started elsewhere, switch back.
            if (controller.endpointTransitionFlow.value.to?.type == AudioEndpoint.Type.Speaker) {
                TelecomCallSession.log.debug(
                    "Speaker workaround applied, switching back to initial endpoint %s", initialEndpoint
                )
                // This is a single request; only the later revert uses the retrying switch.
                controller.requestEndpointChange(initialEndpoint, 2.seconds)
            }
        }

        // Watch for a switch to the speaker for a while.
        val spuriousEndpoint = amb<AudioEndpoint?> {
            AudioRouteSetup(controller, AudioEndpoint.Type.Speaker, 5.seconds)(this)
        }
        // A null result is taken as no switch to the speaker during the five-second watch.
        if (spuriousEndpoint == null) {
            return@runWithCallType TelecomCallSession.log.debug(
                "No spurious endpoint change detected after ringing, not applying workaround"
            )
        }

        // If the initial endpoint is no longer available, pick headset, then non-wearable
        // Bluetooth, then receiver.

        val hasPreferred = controller.endpointListTransitionFlow.value.endpoints.contains(initialEndpoint) &&
                // Do not switch back to wearable Bluetooth device if in App mode
                !(controller.routingModeFlow.value == TelecomCallSession.RoutingMode.App &&
                        controller.audioEndpointFilter.isWearableBluetooth(initialEndpoint))

        // The list is read again because endpoints may have changed during the watch. The fallback
        // may yield null.
        if (!hasPreferred) {
            preferredEndpoint = pickPreferredEndpoint(
                controller.audioEndpointFilter,
                controller.endpointListTransitionFlow.value.endpoints,
            )
        }

        // Null means the current list has no headset, non-wearable Bluetooth or receiver, which
        // counts as a failed autofix.
        if (preferredEndpoint == null) {
            TelecomCallSession.log.info(
                "Spurious upgrade to speaker detected, but no suitable endpoint to switch back to, giving up"
            )
            controller.trackingEventReporter.report(
                TelecomError(
                    CallControlResult.Error.TelecomBugAutofixFailed,
                    TelecomErrorSeverity.Warning,
                    controller.callAttributes.groupId,
                )
            )
            return@runWithCallType
        }
        // Already on the chosen endpoint, so nothing needs reverting.
        if (preferredEndpoint == spuriousEndpoint) {
            TelecomCallSession.log.debug(
                "Telecom upgraded to speaker, but the endpoint is already %s, not switching back", preferredEndpoint
            )
            return@runWithCallType
        }

        TelecomCallSession.log.warning(
            "Bug in telecom, reverting spurious upgrade from %s back to %s",
            spuriousEndpoint, preferredEndpoint
        )
        // Only an Error result is reported. Any other result ends the workaround silently.
        when (controller.switchEndpointWithRetry(preferredEndpoint, 2.seconds, 2)) {
            is CallControlResult.Error -> {
                controller.trackingEventReporter.report(
                    TelecomError(
                        CallControlResult.Error.TelecomBugAutofixFailed,
                        TelecomErrorSeverity.Warning,
                        controller.callAttributes.groupId,
                    )
                )
            }

            else -> Unit
        }
    }
}
