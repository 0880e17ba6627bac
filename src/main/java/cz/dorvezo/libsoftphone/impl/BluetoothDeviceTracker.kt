/*
 * Keeps the router's Bluetooth endpoint in step with connected Bluetooth SCO output devices.
 * Invoked as a suspend function, it reads device events from the observer's channel until that
 * channel closes. It keeps a local set of SCO sinks, picks one for router.bluetoothEndpoint on
 * each change and calls reloadAudioEndpoints. When the channel ends, it writes the final endpoint
 * state.
 */
package cz.dorvezo.libsoftphone.impl

import android.media.AudioDeviceInfo
import cz.dorvezo.commons.audio.AudioDeviceEvent
import cz.dorvezo.commons.audio.AudioDeviceSinkObserver
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.AudioEndpointImpl
import kotlinx.coroutines.CoroutineScope

internal class BluetoothDeviceTracker(
    private val observer: AudioDeviceSinkObserver,
    private val router: AudioEndpointRouter,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Local to one invocation. mutableSetOf keeps insertion order, so first() yields the
        // earliest added device still present.
        val availableBluetoothDevices = mutableSetOf<AudioEndpoint>()

        for (event in observer.eventsChannel) {
            when (event) {
                is AudioDeviceEvent.AudioDevicesAdded -> {
                    // Only output devices of SCO type count; input devices and other device types
                    // are skipped.
                    event.addedDevices
                        .asSequence()
                        .filter { it.isSink && it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
                        .map { with(AudioEndpointImpl) { it.asAudioEndpoint() } }
                        .toCollection(availableBluetoothDevices)

                    // A device is adopted only when none is chosen yet; an existing choice is kept
                    // when more devices arrive.
                    if (availableBluetoothDevices.isNotEmpty() && router.bluetoothEndpoint == null) {
                        router.bluetoothEndpoint = availableBluetoothDevices.first()
                        AudioEndpointRouter.log.info("Bluetooth audio device connected: %s", router.bluetoothEndpoint)
                        router.reloadAudioEndpoints()
                    }
                }

                is AudioDeviceEvent.AudioDevicesRemoved -> {
                    val removedSinks = event.removedDevices
                        .asSequence()
                        .filter { it.isSink && it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
                        .map { with(AudioEndpointImpl) { it.asAudioEndpoint() } }
                        .toList()

                    // Removing first means the replacement chosen below can never be a device that
                    // just went away.
                    availableBluetoothDevices -= removedSinks.toSet()

                    // If the chosen device survives, nothing changes. Example: with A and B
                    // present and A chosen, removing A picks B, and removing B next sets null.
                    if (router.bluetoothEndpoint in removedSinks) {
                        AudioEndpointRouter.log.info("Bluetooth audio device disconnected: %s", router.bluetoothEndpoint)
                        router.bluetoothEndpoint = availableBluetoothDevices.firstOrNull()
                        router.reloadAudioEndpoints()
                    }
                }

                is AudioDeviceEvent.AudioDevicesSnapshot -> {
                    availableBluetoothDevices.clear()
                    event.devices
                        .asSequence()
                        .filter { it.isSink && it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
                        .map { with(AudioEndpointImpl) { it.asAudioEndpoint() } }
                        .toCollection(availableBluetoothDevices)

                    // Also true when nothing is chosen, since null is never in the set. A chosen
                    // endpoint still listed is kept.
                    if (availableBluetoothDevices.isNotEmpty() && router.bluetoothEndpoint !in availableBluetoothDevices) {
                        router.bluetoothEndpoint = availableBluetoothDevices.first()
                        AudioEndpointRouter.log.info("Bluetooth audio device connected: %s", router.bluetoothEndpoint)
                        router.reloadAudioEndpoints()
                    } else if (availableBluetoothDevices.isEmpty() && router.bluetoothEndpoint != null) {
                        AudioEndpointRouter.log.info("Bluetooth audio device disconnected: %s", router.bluetoothEndpoint)
                        router.bluetoothEndpoint = null
                        router.reloadAudioEndpoints()
                    }
                }

                else -> {}
            }
        }

        // Runs once the channel is closed. Bluetooth wins when SCO is on and an endpoint is set,
        // then the requested endpoint, then the speaker if speakerphone is on, else the receiver.
        router.currentEndpointState.value =
            (if (router.audioManager.isBluetoothScoOn) router.bluetoothEndpoint else null)
                ?: router.requestedEndpoint
                ?: if (router.audioManager.isSpeakerphoneOn) router.speakerEndpoint else router.receiverEndpoint
    }
}
