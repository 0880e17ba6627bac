package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.impl.AudioRouteReason
import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import kotlin.time.Duration.Companion.seconds
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.flow.FlowCollector

/**
 * Switches to the receiver only when a receiver and a real bluetooth device are listed and the
 * active bluetooth endpoint is bogus.
 */
@OptIn(ExperimentalTime::class)
internal class BluetoothEndpointFixer(private val controller: TelecomCallSession) : FlowCollector<AudioEndpoint> {
    override suspend fun emit(value: AudioEndpoint) {
        onAudioEndpoint(value)
    }

    suspend fun onAudioEndpoint(endpoint: AudioEndpoint) {
        // The endpoint list is read once per settled endpoint, at the moment it arrives.
        val endpoints = controller.endpointListTransitionFlow.value.endpoints
        val receiver = endpoints.firstOrNull { it.type == AudioEndpoint.Type.Receiver }
        // Bogus means synthetic, bluetooth, and with an id absent from the list.
        val bogusBluetoothDevice = endpoint.isSynthetic && (
            endpoint.type == AudioEndpoint.Type.Bluetooth) &&
            endpoints.none { it.id == endpoint.id }
        val hasRealBluetooth = endpoints.any { it.type == AudioEndpoint.Type.Bluetooth }

        /*
         * Telecom may report a bogus bluetooth endpoint as active: it is synthetic and not in the
         * endpoint list, although a real bluetooth device is listed. Forcibly activating another
         * endpoint brings telecom back into a working state, so in that case switch to the receiver.
         */
        if (receiver != null && hasRealBluetooth && bogusBluetoothDevice) {
            controller.sessionJob.cancel()
            TelecomCallSession.log.warning(
                "Bug in telecom, current bluetooth endpoint %s is bogus, switching to receiver %s",
                endpoint, receiver
            )
            // Waits at most 2 seconds for the switch.
            val result = controller.requestEndpointChange(receiver, 2.seconds)
            if (result is CallControlResult.Success) {
                // Only the bug kind is evaluated on success; nothing is reported
                AudioRouteReason.UnknownBluetoothDeviceActive
            }
            // Only an Error result is reported, as a warning carrying the call's group id. Other
            // results report nothing.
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
}
