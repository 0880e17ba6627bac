package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.MutableStream
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.AudioEndpointEventCollector
import cz.dorvezo.libsoftphone.telecom.AudioEndpointRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Publishes the available and current audio endpoints as read-only flows and starts one state
 * reporter per client event.
 */
class AudioEndpointRepositoryImpl(
    coroutineScope: CoroutineScope,
    events: MutableStream,
) : AudioEndpointRepository, EventListener {

    companion object

    private val endpointsFlow = MutableStateFlow(emptyList<AudioEndpoint>())
    override val availableAudioEndpoints = endpointsFlow.asStateFlow()

    private val currentEndpointFlow = MutableStateFlow<AudioEndpoint?>(null)
    override val currentAudioEndpoint = currentEndpointFlow.asStateFlow()

    init {
        // Runs in the given scope, so it stops when that scope is cancelled.
        coroutineScope.launch { AudioEndpointCollector(repository = this@AudioEndpointRepositoryImpl).run() }
        coroutineScope.launch {
            endpointsFlow.collect {
                // A StateFlow replays its current value on collect, so the initial empty list is
                // logged once too.
                log.info("Available audio endpoints changed to: $it")
            }
        }
        events.receiveIn(coroutineScope, AudioEndpointEventCollector(eventListener = this))
    }

    override fun WebSocketClient.onEvent() {
        // Each client event starts its own reporter bound to that client.
        launch { EndpointStateReporter(repository = this@AudioEndpointRepositoryImpl, client = this@onEvent).run() }
    }
}
