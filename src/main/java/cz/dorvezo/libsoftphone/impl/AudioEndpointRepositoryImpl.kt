/*
 * Holds the available audio endpoints and the current one as state flows, kept up to date by work
 * launched in the given scope. The constructor starts an endpoint collector bound to this
 * repository, logs every change of the available list, and feeds each event from the given stream
 * into an event collector that targets this repository. When onEvent receives a client, it
 * launches a reporter that reads this repository's endpoints and reports through that client.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.MutableStream
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.AudioEndpointEvent
import cz.dorvezo.libsoftphone.telecom.AudioEndpointEventCollector
import cz.dorvezo.libsoftphone.telecom.AudioEndpointRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AudioEndpointRepositoryImpl(
    coroutineScope: CoroutineScope,
    events: MutableStream<AudioEndpointEvent, Unit>,
) : AudioEndpointRepository, EventListener {

    companion object {}

    /**
     * Starts empty, and the logging coroutine in init also logs this empty list, because
     * collecting a state flow first yields its current value.
     */
    internal val availableEndpoints = MutableStateFlow(emptyList<AudioEndpoint>())
    override val availableAudioEndpoints = availableEndpoints.asStateFlow()
    internal val availableEndpointFlow get() = availableAudioEndpoints

    internal val currentEndpoint = MutableStateFlow<AudioEndpoint?>(null)
    override val currentAudioEndpoint = currentEndpoint.asStateFlow()
    internal val currentEndpointFlow get() = currentAudioEndpoint
    /** The current endpoint, as the voice unit and the observer bridge read it. */
    internal val route get() = currentAudioEndpoint
    internal val endpointState get() = currentAudioEndpoint

    init {
        coroutineScope.launch { AudioEndpointCollector(repository = this@AudioEndpointRepositoryImpl).collectEndpoints() }
        coroutineScope.launch {
            availableEndpoints.collect {
                log.info("Available audio endpoints changed to: $it")
            }
        }
        val collector = AudioEndpointEventCollector(target = this)
        events.receiveIn(coroutineScope) { collector(it) }
    }

    override fun onEvent(self: WebSocketClient) = self.onEvent()
    @JvmName("onEventInScope")
    private fun WebSocketClient.onEvent() {
        launch { EndpointStateReporter(sources = this@AudioEndpointRepositoryImpl, reporter = this@onEvent).reportEndpoints() }
    }
}
