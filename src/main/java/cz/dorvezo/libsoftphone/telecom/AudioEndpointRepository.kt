/*
 * Publishes the available audio endpoints and the possibly null current endpoint as StateFlows.
 */
package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.flow.StateFlow

interface AudioEndpointRepository {
    val availableAudioEndpoints: StateFlow<List<AudioEndpoint>>
    val currentAudioEndpoint: StateFlow<AudioEndpoint?>
}
