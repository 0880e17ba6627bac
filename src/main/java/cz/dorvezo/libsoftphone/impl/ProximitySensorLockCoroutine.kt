/*
 * Keeps displayDown in step with three inputs: the proximity sensor lock preference, whether any
 * call is in an active state, and whether audio goes to the receiver endpoint. Two small Flow
 * wrappers turn the call-state map and the current endpoint into booleans. combine merges them
 * with the preference, and each combined value is written to displayDown. The call-state and
 * endpoint StateFlows never complete, so invoke runs until its coroutine is cancelled.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.call.CallState
import cz.dorvezo.libsoftphone.preferences.PreferenceKeys
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

internal class ProximitySensorLockCoroutine(
	private val state: DisplayOrientationCallHandler
) {

	suspend operator fun invoke() {
		combine(
			state.preferencesRepository
				.getValue(PreferenceKeys.proximitySensorLock),
			ActiveCallsFlow(state.reportedCallRegistry.statesByCall),
			ReceiverEndpointFlow(state.audioEndpointRepository.currentAudioEndpoint),
		) { proximitySensorLock, activeCalls, receiverEndpoint ->
			state.displayDown.value =
				(proximitySensorLock ?: false) && activeCalls && receiverEndpoint
		}.collect()
	}

	class ActiveCallsFlow(
		private val callsFlow: StateFlow<Map<CallState, List<AndroidCallRepository.Call>>>
	) : Flow<Boolean> {
		override suspend fun collect(collector: FlowCollector<Boolean>) {
			callsFlow.collect(ActiveCallsCollector(collector))
		}

		class ActiveCallsCollector(
			private val collector: FlowCollector<Boolean>
		) : FlowCollector<Map<CallState, List<AndroidCallRepository.Call>>> {

			override suspend fun emit(value: Map<CallState, List<AndroidCallRepository.Call>>) {
				// True if any ACTIVE_CALL_STATES key maps to a non-empty list; a missing key
				// counts as empty.
				collector.emit(DisplayOrientationCallHandler.ACTIVE_CALL_STATES.any { value[it]?.isNotEmpty() == true })
			}
		}
	}

	class ReceiverEndpointFlow(
		private val endpointFlow: StateFlow<AudioEndpoint?>
	) : Flow<Boolean> {
		override suspend fun collect(collector: FlowCollector<Boolean>) {
			endpointFlow.collect(ReceiverEndpointCollector(collector))
		}

		class ReceiverEndpointCollector(
			private val collector: FlowCollector<Boolean>
		) : FlowCollector<AudioEndpoint?> {
			override suspend fun emit(value: AudioEndpoint?) {
				// A null endpoint yields false.
				collector.emit(value?.type == AudioEndpoint.Type.Receiver)
			}

		}

	}
}
