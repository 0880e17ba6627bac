/*
 * Logs every value emitted by the repository's current-endpoint flow, null included, through a
 * single shared collector object that keeps no state.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import kotlinx.coroutines.flow.FlowCollector

internal class AudioEndpointCollector(val repository: AudioEndpointRepositoryImpl) {
    /**
     * Suspends for as long as the flow keeps emitting and returns only when the flow completes.
     */
    suspend fun collectEndpoints() {
        repository.currentEndpointFlow.collect(AudioEndpointChangeLogger)
    }

    object AudioEndpointChangeLogger : FlowCollector<AudioEndpoint?> {
        override suspend fun emit(value: AudioEndpoint?) {
            logEndpointChange(value)
        }

        fun logEndpointChange(endpoint: AudioEndpoint?) {
            AudioEndpointRepositoryImpl.log.info("Current audio endpoint changed to: $endpoint")
        }
    }
}
