/*
 * Forwards repository endpoint changes to the observer bridge as telecom events, and starts both
 * forwarding coroutines in the given scope as soon as it is constructed.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AudioRoutingLauncher(
    coroutineScope: CoroutineScope,
    val endpointRepository: AudioEndpointRepositoryImpl,
    val observerController: ObserverBridge
) {
    /**
     * The two collectors run separately, so events of the two kinds can arrive in any order
     * relative to each other.
     */
    init {
        coroutineScope.launch {
            endpointRepository.availableEndpointFlow.collect { observerController.sendEvent(TelecomEvent.OnAudioAvailableAudioEndpointsChanged(it)) }
        }
        coroutineScope.launch {
            endpointRepository.currentEndpointFlow.collect { observerController.sendEvent(TelecomEvent.OnAudioEndpointChanged(it)) }
        }
    }
}
