/*
 * Chooses what the ringer plays from calls grouped by state: nothing when no call rings, a
 * call-waiting tone if another call is active, else a ringtone for a newly ringing call, written
 * to playableState.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.call.AndroidCallRepository.Call
import cz.dorvezo.libsoftphone.call.CallState
import kotlinx.coroutines.flow.FlowCollector

internal class RingingCallCollector(private val ringer: TelecomRingerController) :
    FlowCollector<Map<CallState, List<Call>>> {
    /**
     * Remembers the call given a ringtone, so repeated emissions for that same ringing call keep
     * its ringtone.
     */
    private var ringingCall: Call? = null

    override suspend fun emit(value: Map<CallState, List<Call>>) {
        onCallStates(value)
    }

    suspend fun onCallStates(states: Map<CallState, List<Call>>) {
        // Only the first ringing call is considered.
        val call = states[CallState.IncomingRinging]?.firstOrNull()
        when {
            call == null -> {
                ringer.playableState.value = Playable.empty()
            }
            ringer.isCallActive(states.keys) -> {
                TelecomRingerController.logScope.debug("Other call is active, playing call waiting tone instead of ringtone for call ${call.callObjectId}")
                ringer.playableState.value = ringer.callWaitingTone
            }
            call != ringingCall -> {
                ringingCall = call
                TelecomRingerController.logScope.info("New call ${call.callObjectId} is ringing, starting ringtone")
                ringer.playableState.value = ringer.createRingerPlayable(
                    call,
                    ringer.resolveRingerSetting()
                )
            }
        }
    }
}
