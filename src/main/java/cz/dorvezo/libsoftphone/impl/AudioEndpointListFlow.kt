/*
 * Turns a state flow of endpoint-list transitions into a flow of plain lists by wrapping the
 * downstream collector, so each transition is passed on after conversion through the `endpoints`
 * extension.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.TelecomCallSession
import cz.dorvezo.libsoftphone.telecom.endpoints
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

internal class AudioEndpointListFlow(val source: MutableStateFlow<TelecomCallSession.Transition<List<AudioEndpoint>>>) : Flow<List<AudioEndpoint>> {
	/**
	 * Collection of the StateFlow source never completes normally, so this returns only when the
	 * collector's coroutine is cancelled.
	 */
	override suspend fun collect(collector: FlowCollector<List<AudioEndpoint>>) = source.collect(
		ListCollector(collector),
	)

	private class ListCollector(private val collector: FlowCollector<List<AudioEndpoint>>) : FlowCollector<TelecomCallSession.Transition<List<AudioEndpoint>>> {
		override suspend fun emit(value: TelecomCallSession.Transition<List<AudioEndpoint>>) {
			// The list comes from the `endpoints` extension on the transition, not from its `to`
			// value.
			collector.emit(value.endpoints)
		}
	}
}
