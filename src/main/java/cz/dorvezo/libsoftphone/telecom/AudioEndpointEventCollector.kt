/*
 * Copies each audio endpoint event into the matching state field of an
 * AudioEndpointRepositoryImpl: a new endpoint list replaces availableEndpoints, and a
 * current-endpoint change replaces currentEndpoint.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.impl.AudioEndpointRepositoryImpl

internal class AudioEndpointEventCollector(private val target: AudioEndpointRepositoryImpl) {
    suspend operator fun invoke(value: AudioEndpointEvent) {
        if (value is AudioEndpointEvent.AvailableAudioEndpointsChanged) {
            target.availableEndpoints.value = value.availableAudioEndpoints
        } else if (value is AudioEndpointEvent.CurrentAudioEndpointChanged) {
            // A null current endpoint is stored as null.
            target.currentEndpoint.value = value.currentAudioEndpoint
        }
    }
}
