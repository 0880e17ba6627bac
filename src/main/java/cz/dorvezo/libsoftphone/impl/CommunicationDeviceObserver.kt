/*
 * Reads the listener's device changes in order, logs each one and mirrors it into the owner's
 * selectedEndpoint.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.AudioEndpointImpl

internal class CommunicationDeviceObserver(
    private val listener : CommunicationDeviceListener,
    private val owner: AudioEndpointManager) {
    suspend fun observe() {
        for (change in listener.events) {
            // A null device becomes a null endpoint.
            val endpoint = change.device?.let {
                AudioEndpointImpl.fromAudioDeviceInfo(it)
            }
            AudioEndpointManager.log.info("Communication device changed: %s", endpoint)
            owner.selectedEndpoint.value = endpoint
        }
    }
}
