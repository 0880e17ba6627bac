/*
 * Calls publishAvailableEndpoints on every emission of the strategy owner's starting-endpoint
 * flow, ignoring the emitted value, and run suspends for as long as it collects.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.TelecomCallManager
import kotlinx.coroutines.flow.collect

internal class AudioEndpointCollectorLoop(
    private val endpointService: TelecomCallManager
) {

    suspend fun run() {
        endpointService.telecomStrategyOwner.availableStartingAudioEndpoints.collect {
            endpointService.publishAvailableEndpoints()
        }
    }
}
