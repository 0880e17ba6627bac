package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.call.CallHoldStates
import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Observes [AndroidCallRepository.Group.effectiveGroupHoldState] and updates the Telecom API
 * state accordingly. Handles only on-hold state changes (both local and remote).
 */
internal class HoldStateObserver(
    private val group: AndroidCallRepository.Group,
    private val scope: CallControlScope,
    private val handler: TelecomCallManager
) {
    /**
     * Returns a suspend lambda, so the caller chooses the scope it runs in. It suspends while the
     * hold-state flow is collected.
     */
    fun observe() = suspend {
        group.effectiveGroupHoldState
            .collect(HoldStateCollector())
    }

    private inner class HoldStateCollector : FlowCollector<CallHoldStates> {
        override suspend fun emit(value: CallHoldStates) {
            applyHoldState(value)
        }

        /**
         * Only the Active and Inactive targets are ever chosen. Because of the later check against
         * the current Telecom state, repeated emissions that map to the same state send no extra
         * events.
         */
        private suspend fun applyHoldState(holdState: CallHoldStates) {
            val newState: TelecomCallState = when {
                // When a call is locally on hold or the other party put us on hold, use Inactive.
                holdState.isLocallyOrRemotelyHeld -> TelecomCallState.Inactive
                // When both local and remote are active, use Active.
                holdState.local == CallHoldStates.State.Active
                    && holdState.remote == CallHoldStates.State.Active -> TelecomCallState.Active
                // Any other combination leaves the Telecom state unchanged.
                else -> return
            }
            // Skip if the Telecom state already matches.
            if (newState == scope.callState.value) return
            val event = when (newState) {
                // These are the only two state changes sent in response to an on-hold state change.
                is TelecomCallState.Active -> CallControlScope.CallControlEvent.SetActive
                is TelecomCallState.Inactive -> CallControlScope.CallControlEvent.SetInactive
                else -> null
            } ?: return

            TelecomCallManager.log.info(
                "Group ${group.id} hold state changed to $holdState, " +
                    "setting Telecom state to $newState"
            )
            // The result is not checked here. It goes to the manager with Warning severity, so a
            // failed hold change is reported rather than treated as fatal.
            val result = scope.callControlEvents.send(event)
            handler.handleCallControlResult(
                result = result,
                group = group,
                severity = TelecomErrorSeverity.Warning,
                opName = "Setting hold state to $newState",
            )
        }
    }
}
