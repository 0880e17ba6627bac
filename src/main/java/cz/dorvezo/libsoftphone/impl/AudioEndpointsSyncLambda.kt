/*
 * Reacts to each new list of available audio endpoints during calls. When a Bluetooth endpoint
 * appears while audio is on the receiver, it launches an automatic switch to it. When only
 * headsets were added, it waits for the first new headset.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import kotlinx.coroutines.launch

private suspend fun audioEndpointsSyncLambda(emulated: EmulatedTelecomStrategy) {
    var lastAudioEndpoints: List<AudioEndpoint> = emptyList()
    emulated.audioController.availableEndpoints.collect { audioEndpoints ->
        emulated.requestedEndpoint = null
        emulated.cancelBluetoothAutoSwitch()
        if (emulated.calls.value.isNotEmpty()) {
            // Each list is compared with the previous emission; the first emission is compared
            // with an empty list, so every endpoint counts as new.
            val newEndpoints = audioEndpoints.filter { it !in lastAudioEndpoints }
            val currentType = emulated.audioController.currentEndpoint.value?.type
            if (currentType == AudioEndpoint.Type.Receiver) {
                // A Bluetooth endpoint appeared while on the receiver: start switching to it
                newEndpoints.firstOrNull { it.type == AudioEndpoint.Type.Bluetooth }
                    ?.let { bluetooth ->
                        emulated.bluetoothSwitchJob?.cancel()
                        // The previous job is cancelled first, so at most one switch started here
                        // runs at a time.
                        emulated.bluetoothSwitchJob =
                            emulated.scope.launch { emulated.autoSwitchToBluetooth(bluetooth) }
                    }
            }
            // For an empty list this check is true, but firstOrNull then returns null, so nothing
            // is awaited.
            if (newEndpoints.all { it.type == AudioEndpoint.Type.Headset }) {
                // Only headsets were added: use the first of them
                newEndpoints.firstOrNull { it.type == AudioEndpoint.Type.Headset }
                    ?.let { newEndpoint ->
                        emulated.audioController.waitForAudioEndpoint(newEndpoint)
                    }
            }
        }
        // Runs even without calls, so endpoints present before a call starts are not treated as
        // new.
        lastAudioEndpoints = audioEndpoints
    }
}
