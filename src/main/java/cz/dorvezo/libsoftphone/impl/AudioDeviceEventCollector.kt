/*
 * Keeps the manager's set of available audio devices in step with events read from the device
 * observer's channel, and after every event re-derives the selected endpoint from the audio
 * manager's current communication device.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.commons.audio.AudioDeviceEvent
import cz.dorvezo.libsoftphone.telecom.AudioEndpointImpl

/**
 * Collects audio device events and updates endpoint state.
 */
internal class AudioDeviceEventCollector(
    private val state: AudioEndpointManager
) {
    suspend fun collect() {
        for (event in state.deviceObserver.eventsChannel) {
            when (event) {
                is AudioDeviceEvent.AudioDevicesAdded -> {
                    // The set is copied, changed and assigned back, so the held value is replaced
                    // rather than mutated in place.
                    val updated = state.availableDevices.value.toMutableSet()
                    updated.addAll(event.addedDevices)
                    state.availableDevices.value = updated
                }

                is AudioDeviceEvent.AudioDevicesRemoved -> {
                    val updated = state.availableDevices.value.toMutableSet()
                    updated.removeAll(event.removedDevices)
                    state.availableDevices.value = updated
                }

                is AudioDeviceEvent.AudioDevicesSnapshot -> {
                    // A snapshot replaces the whole set instead of merging with it.
                    state.availableDevices.value = event.devices.toSet()
                }
            }
            // This runs after every event kind, and a null communication device sets the selected
            // endpoint to null.
            state.selectedEndpoint.value =
                state.audioManager.communicationDevice?.let { AudioEndpointImpl.fromAudioDeviceInfo(it) }
        }
    }
}
