/*
 * Turns a state flow of audio endpoint transitions into a flow of endpoints by wrapping the
 * downstream collector, so each transition is passed on as its `to` endpoint.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.TelecomCallSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

internal class AudioEndpointFlow(val source: MutableStateFlow<TelecomCallSession.Transition<AudioEndpoint>>) : Flow<AudioEndpoint?> {
	/**
	 * Collecting a StateFlow never completes normally, so this suspends until the collecting
	 * coroutine is cancelled.
	 */
	override suspend fun collect(collector: FlowCollector<AudioEndpoint?>) = source.collect(
		EndpointCollector(collector),
	)

	private class EndpointCollector(private val collector: FlowCollector<AudioEndpoint?>) : FlowCollector<TelecomCallSession.Transition<AudioEndpoint>> {
		override suspend fun emit(value: TelecomCallSession.Transition<AudioEndpoint>) {
			collector.emit(value.to)
		}
	}
}
