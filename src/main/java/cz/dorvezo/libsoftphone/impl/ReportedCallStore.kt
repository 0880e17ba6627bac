/*
 * Tracks active calls and, per call state, the calls filed under that state, exposing both as
 * state flows. trackCall keeps a call listed while it collects the call's state, and addToState
 * files it under a state and republishes the merged map. start must run in a component scope for
 * filed calls to be removed once they leave that state.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.call.AndroidCallRepository.Call
import cz.dorvezo.libsoftphone.call.CallState
import cz.dorvezo.libsoftphone.telecom.ReportedCallRegistry
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ReportedCallStore:
    ReportedCallRegistry,
    ScopedComponent {

    val mutableCalls = MutableStateFlow<List<Call>>(listOf())
    val calls = mutableCalls.asStateFlow()

    val mutableStatesByCall = MutableStateFlow<Map<CallState, List<Call>>>(mapOf())
    val statesByCall: StateFlow<Map<CallState, List<Call>>> =
        mutableStatesByCall.asStateFlow()
    /**
     * Holds one flow for every CallState value, created up front, so the !! lookups below never
     * miss.
     */
    internal val callsByState = CallState.values().associateWith {
        MutableStateFlow<List<Call>>(emptyList())
    }

    /**
     * Suspends while the call's state is collected; the finally block unlists the call when
     * collection ends or the caller is cancelled.
     */
    suspend fun trackCall(call: Call) {
        mutableCalls.value += call
        try {
            call.callState.collectLatest { state ->
                callStateCleanup(state, call)
            }
        } finally {
            mutableCalls.value -= call
        }
    }

    // Adds the call to the list of its state and republishes the non-empty states.
    internal fun addToState(state: CallState, call: Call) {
        val stateCalls = callsByState.get(state)!!
        stateCalls.value += call
        publishStates()
    }

    private fun publishStates() {
        // Only non-empty states are kept: if just one state holds calls, the map has that single
        // key.
        mutableStatesByCall.value = callsByState.filterValues {
            it.value.isNotEmpty()
        }.mapValues {
            it.value.value
        }
    }

    override fun getCallsInState(state: CallState): StateFlow<List<Call>> = callsByState.get(state)!!

    override val reportedCallStates: StateFlow<Map<CallState, List<Call>?>> get() = statesByCall

    override val reportedCalls: StateFlow<List<Call>?> get() = calls

    override fun ComponentScope.start() {
        callsByState.forEach { (state, stateCalls) ->
            launch {
                // Drops every call from this state once it moves on to another one.
                stateCalls.collectLatest { current ->
                    coroutineScope {
                        current.forEach { call ->
                            launch {
                                call.callState.first { it != state }
                                stateCalls.value -= call
                                publishStates()
                            }
                        }
                    }
                }
            }
        }
    }
}
