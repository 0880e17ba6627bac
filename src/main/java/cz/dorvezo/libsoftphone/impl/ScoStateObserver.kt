package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.flow.FlowCollector

/**
 * Helper class that observes SCO state changes and informs [AudioEndpointRouter] that the available audio endpoints may have changed.
 */
internal class ScoStateObserver(val owner: AudioEndpointRouter) {

    /**
     * Suspends while collection continues; cancel the calling coroutine to stop observing.
     */
    suspend operator fun invoke() {
        owner.scoController.stateFlow.collect(ScoStateCollector(owner))
    }

    /**
     * Reloads the audio endpoints of [owner] on every SCO state emitted, including the current one
     * replayed when collection starts.
     */
    private class ScoStateCollector(val owner: AudioEndpointRouter) : FlowCollector<AudioRoutingManager.ConnectionState> {
        /**
         * Reloads for every emitted state, without checking which state it is.
         */
        override suspend fun emit(value: AudioRoutingManager.ConnectionState) {
            TelecomAeclLogs.log.info("Available audio devices may have changed due to SCO state change")
            owner.reloadAudioEndpoints()
        }
    }
}
