package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.call.CallState
import kotlinx.coroutines.flow.StateFlow

/** Registry of calls that are currently reported to the OS or Android Telecom. */
interface ReportedCallRegistry {
    /**
     * Calls that are currently reported to the OS or Android Telecom.
     */
    val reportedCalls: StateFlow<List<AndroidCallRepository.Call>?>

    /**
     * Reported calls grouped by their call state.
     */
    val reportedCallStates: StateFlow<Map<CallState, List<AndroidCallRepository.Call>?>>

    /**
     * Reported calls in the given [state].
     */
    fun getCallsInState(state: CallState): StateFlow<List<AndroidCallRepository.Call>?>
}
