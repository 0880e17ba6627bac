package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

internal class AudioRouteCollector(private val controller: EmulatedTelecomStrategy) {
    suspend fun collectRoutes() {
        // One updater keeps the last endpoint and calls across all emissions
        val updater = AudioRouteUpdater(controller)
        // combine reruns the update when either flow emits, pairing the latest endpoint with the
        // latest call list.
        combine(
            controller.audioController.currentEndpoint,
            controller.calls
        ) { endpoint, calls ->
            updater.update(endpoint, calls)
        }.collect()
    }
}
