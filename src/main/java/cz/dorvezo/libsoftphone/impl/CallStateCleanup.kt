package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.call.CallState
import kotlinx.coroutines.awaitCancellation

/**
 * Keeps [call] listed under [state] in [ReportedCallStore.callsByState] until cancelled,
 * then removes it from that state and refreshes the derived flow.
 */
internal suspend fun ReportedCallStore.callStateCleanup(state: CallState, call: AndroidCallRepository.Call) {
    // Cleanup sits in finally so the call is removed whenever this coroutine is cancelled.
    try {
        addToState(state, call)
        awaitCancellation() // Suspend until cancelled.

    } finally {
        // Remove the call from the flow of the given state.
        val flow = callsByState[state]!!
        // Removing an absent call leaves the value unchanged.
        flow.value = flow.value - call
        // Recompute the derived flow only after the source maps are up to date.
        mutableStatesByCall.value = callsByState.filterValues { calls -> calls.value.isNotEmpty() }.mapValues { it.value.value }
    }
}
