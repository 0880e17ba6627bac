/*
 * Forwards each audio endpoint from the launcher's endpoint repository, null included, to its
 * observer controller as an endpoint-changed event, and suspends in observe while that collection
 * runs.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import kotlinx.coroutines.flow.FlowCollector

private class AudioEndpointObserver(private val owner: AudioRoutingLauncher) {
	suspend fun observe() {
		owner.endpointRepository.endpointState.collect(AudioEndpointCollector(owner))
	}

	private class AudioEndpointCollector(private val owner: AudioRoutingLauncher) : FlowCollector<AudioEndpoint?> {
		override suspend fun emit(value: AudioEndpoint?) {
			owner.observerController.sendEvent(TelecomEvent.OnAudioEndpointChanged(value))
		}
	}
}
