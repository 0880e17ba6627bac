/*
 * Relays every change of the current audio endpoint to the voice unit as a flag telling whether
 * the route is Bluetooth.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.audio.voiceunit.VoiceUnit
import cz.dorvezo.libsoftphone.audio.voiceunit.VoiceUnitJni
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint

internal class AudioRouteCollectorJob(
    private val manager: AudioEndpointRepositoryImpl,
    private val voiceUnit: VoiceUnit,
) {
    suspend fun run() {
        manager.currentEndpoint.collect { route ->
            // No endpoint selected counts as a matching route
            val isBluetooth = when (route?.type) {
                null, AudioEndpoint.Type.Bluetooth -> true
                else -> false
            }
            // Sent inside collect, so the next endpoint is not handled until this send returns.
            voiceUnit.audioJni.voiceUnit.audioRouteChanged.send(VoiceUnitJni.AudioRouteChanged(isBluetooth))
        }
    }
}
