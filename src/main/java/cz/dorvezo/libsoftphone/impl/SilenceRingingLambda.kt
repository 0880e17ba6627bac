/*
 * Silences one call's ringing whenever owner's emulatedEvents emits. Each emission logs, sets the
 * call state to RingingSilenced and sends OnSilence on remoteCallControlEvents. invoke stays
 * suspended for as long as that collection runs.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallControlScope
import cz.dorvezo.libsoftphone.telecom.TelecomCallState
import kotlinx.coroutines.flow.FlowCollector

internal class SilenceRingingLambda(
    private val owner: EmulatedTelecomStrategy,
    private val callId: Long,
    private val call: CallControlScopeImpl,
) {
    suspend operator fun invoke() {
        owner.emulatedEvents.collect(SilenceRingingCollector(callId, call))
    }

    private class SilenceRingingCollector(
        private val callId: Long,
        private val call: CallControlScopeImpl,
    ) : FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            TelecomCtsLogs.log.debug("Silencing ringing for call %s", callId)
            // The state is set before OnSilence is sent, so handlers of that event already see
            // RingingSilenced.
            call.mutableCallState.value = TelecomCallState.RingingSilenced
            call.remoteCallControlEvents.send(CallControlScope.RemoteCallControlEvent.OnSilence)
        }
    }
}
