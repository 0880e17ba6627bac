/*
 * Logs each effective hold state emitted by a call group, tagging every message with the group id
 * from the creation event. observe suspends while it collects, so the coroutine it runs in decides
 * how long the logging lasts.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.call.CallHoldStates
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni
import kotlinx.coroutines.flow.FlowCollector

private class GroupHoldObserver(
	private val holder: CallRepositoryImpl.GroupImpl,
	private val event: CallRepositoryJni.CallChangeEvent.GroupCreated,
) {
	suspend fun observe() {
		holder.effectiveGroupHoldState.collect(GroupHoldStateCollector(event))
	}

	private class GroupHoldStateCollector(
		private val event: CallRepositoryJni.CallChangeEvent.GroupCreated,
	) : FlowCollector<CallHoldStates> {
		private fun onHoldStateChanged(states: CallHoldStates) {
			CallsAcriLogs.log.info("Group ${event.groupId} effective hold state changed to $states")
		}

		override suspend fun emit(value: CallHoldStates) {
			onHoldStateChanged(value)
		}
	}
}
