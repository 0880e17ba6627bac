package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.MutableStream
import cz.dorvezo.libsoftphone.impl.AudioEndpointListMapper
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the list of available audio endpoints from the Telecom API and
 * translates them into [EndpointEvent.AvailableEndpointsChanged] events.
 */
class AvailableEndpointsCollector(
    private val callControlScope: androidx.core.telecom.CallControlScope,
    private val eventStream: MutableStream<EndpointEvent, Unit>
) {

    /**
     * Suspends and collects available audio endpoints, mapping each emission
     * to an [EndpointEvent.AvailableEndpointsChanged] event.
     */
    suspend fun collectAvailableEndpoints() {
        // Suspends until the flow completes or the coroutine is cancelled. Each emitted list is
        // mapped before it reaches the emitter.
        callControlScope.availableEndpoints
            .collect(AudioEndpointListMapper(AvailableEndpointsEmitter(eventStream)))
    }
}

/**
 * Forwards every list as is; filtering and duplicate suppression happen in the event handler.
 */
private class AvailableEndpointsEmitter(
    private val eventStream: MutableStream<EndpointEvent, Unit>
): FlowCollector<List<AudioEndpoint>> {
    override suspend fun emit(value: List<AudioEndpoint>) {
        eventStream.send(EndpointEvent.AvailableEndpointsChanged(value))
    }
}
