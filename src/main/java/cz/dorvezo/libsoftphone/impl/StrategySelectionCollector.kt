/*
 * Copies the endpoint list of whichever strategy is currently active into
 * selector.audioEndpointsState.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallRoutingManager
import kotlinx.coroutines.flow.collectLatest

internal class StrategySelectionCollector(private val selector: CallRoutingManager) {
    suspend fun run() {
        // When a new strategy arrives, collectLatest cancels the inner collection, so a replaced
        // strategy cannot overwrite the state.
        selector.activeStrategy.collectLatest { active ->
            // Clear the endpoints whenever the active strategy changes.
            selector.audioEndpointsState.value = emptyList()

            // If no strategy is active, or the active one has no endpoint flow, the state stays
            // empty.
            val endpointsFlow = active?.strategy?.availableStartingAudioEndpoints
                ?: return@collectLatest

            endpointsFlow.collect { list ->
                selector.audioEndpointsState.value = list
            }
        }
    }
}
