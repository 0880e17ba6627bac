/*
 * Events carrying either the new list of available audio endpoints or the new, possibly null,
 * current endpoint.
 */
package cz.dorvezo.libsoftphone.telecom

sealed interface AudioEndpointEvent {
    data class AvailableAudioEndpointsChanged(val availableAudioEndpoints: List<AudioEndpoint>) : AudioEndpointEvent
    data class CurrentAudioEndpointChanged(val currentAudioEndpoint: AudioEndpoint?) : AudioEndpointEvent
}
