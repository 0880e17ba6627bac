/*
 * Logs one info line for each CallState emitted to it, tagged with the holder's callObjectId; emit
 * only forwards to logStateChange, which can also be called directly.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.call.CallState
import kotlinx.coroutines.flow.FlowCollector

internal class CallStateLogger(
    private val holder: CallRepositoryImpl.CallImpl,
) : FlowCollector<CallState> {
    override suspend fun emit(value: CallState) {
        logStateChange(value)
    }

    fun logStateChange(state: CallState) {
        CallRepositoryImpl.log.info("Call ${holder.callObjectId} state changed to $state")
    }
}
