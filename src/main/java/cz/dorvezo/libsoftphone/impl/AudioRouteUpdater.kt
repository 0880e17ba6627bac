/*
 * Reacts to each pair of the current audio endpoint and call list, and corrects the route when the
 * endpoint changes during a call. It keeps the previous endpoint and calls between invocations, so
 * one instance must see emissions in order. When the last call ends, it resets routing to the
 * default. When a headset or Bluetooth endpoint drops, it falls back to the speaker for video
 * calls or the receiver for audio-only calls. When Bluetooth gives way to the receiver while an
 * auto-switch is pending, it restarts that switch. Every path stores the new endpoint and calls
 * before returning.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.CallType
import kotlinx.coroutines.launch

internal class AudioRouteUpdater(private val controller: EmulatedTelecomStrategy) {

    /**
     * Starts empty, so a first update with no calls does not trigger the end-of-call reset.
     */
    private var lastCalls: List<EmulatorCallScopeImpl> = emptyList()
    private var lastEndpoint: AudioEndpoint? = null

    suspend fun update(endpoint: AudioEndpoint?, calls: List<EmulatorCallScopeImpl>) {
        // The audio mode is reapplied on every emission before any early return, so it tracks the
        // call list even when the endpoint is unchanged.
        controller.applyAudioMode()
        // Only a transition from some calls to none resets the route; for example, [] to [] or [a]
        // to [a, b] does not.
        if (lastCalls.isNotEmpty() && calls.isEmpty()) {
            controller.cancelBluetoothAutoSwitch()
            EmulatedTelecomStrategy.log.debug("Last call disconnected, resetting audio endpoint to default")
            controller.requestedEndpoint = null
            controller.audioController.applyEndpoint(null)
        }

        // With no calls or no endpoint there is nothing to correct, so only the state is
        // remembered.
        if (calls.isEmpty() || endpoint == null) {
            lastEndpoint = endpoint
            lastCalls = calls
            return
        }

        val lastEndpoint = this.lastEndpoint
        // The first endpoint seen, or an endpoint equal to the last one, is not treated as a route
        // change.
        if (lastEndpoint == null || endpoint == lastEndpoint) {
            this.lastEndpoint = endpoint
            this.lastCalls = calls
            return
        }

        // Check for Speaker fallback on Receiver for Video Calls
        val hasVideoCall = controller.calls.value.any { it.callType.value == CallType.Video }
        if (hasVideoCall) {
            // Example: the last endpoint was Headset, it is now Receiver, a video call exists and
            // Receiver was not requested, so the route moves to Speaker if one is available.
            if (endpoint.type == AudioEndpoint.Type.Receiver &&
                (lastEndpoint.type == AudioEndpoint.Type.Headset || lastEndpoint.type == AudioEndpoint.Type.Bluetooth)) {
                
                // Skip if the receiver was explicitly requested
                if (controller.requestedEndpoint?.type != AudioEndpoint.Type.Receiver) {
                    val speaker = controller.audioController.availableEndpoints.value.find {
                        it.type == AudioEndpoint.Type.Speaker
                    }
                    if (speaker != null) {
                        EmulatedTelecomStrategy.log.debug(
                            "Headset disconnected during video call, switching to speakerphone"
                        )
                        controller.audioController.applyEndpoint(speaker)
                    }
                }
            }
        }

        // Check for Receiver fallback on Speaker for Audio Calls
        val hasNonAudioCall = controller.calls.value.any { it.callType.value != CallType.Audio }
        if (!hasNonAudioCall) {
            if (endpoint.type == AudioEndpoint.Type.Speaker &&
                (lastEndpoint.type == AudioEndpoint.Type.Headset || lastEndpoint.type == AudioEndpoint.Type.Bluetooth)) {
                
                // The receiver fallback is skipped while any Bluetooth endpoint is still listed as
                // available.
                if (controller.audioController.availableEndpoints.value.none { it.type == AudioEndpoint.Type.Bluetooth }) {
                    val receiver = controller.audioController.availableEndpoints.value.find {
                        it.type == AudioEndpoint.Type.Receiver
                    }
                    if (receiver != null) {
                        EmulatedTelecomStrategy.log.debug(
                            "Headset disconnected during audio call, switching to receiver"
                        )
                        controller.audioController.applyEndpoint(receiver)
                    }
                }
            }
        }

        // Detect a switch from Bluetooth to the receiver
        if (lastEndpoint.type == AudioEndpoint.Type.Bluetooth &&
            endpoint.type == AudioEndpoint.Type.Receiver) {
            // While the Bluetooth auto-switch is pending and nothing was requested, restart it
            if (controller.bluetoothSwitchJob != null && controller.requestedEndpoint == null) {
                EmulatedTelecomStrategy.log.debug(
                    "Auto-switch to receiver from Bluetooth detected, restarting auto-switch to Bluetooth"
                )
                // Cancelling the old job before launching keeps at most one pending auto-switch,
                // aimed at the Bluetooth endpoint that was just left.
                controller.bluetoothSwitchJob?.cancel()
                controller.bluetoothSwitchJob = controller.scope.launch {
                    controller.autoSwitchToBluetooth(lastEndpoint)
                }
            }
        }

        // Stored even after applyEndpoint, so the next emission compares against the endpoint that
        // was observed, not the one applied.
        this.lastEndpoint = endpoint
        this.lastCalls = calls
    }
}
