/*
 * Collects the session's callState flow and logs each emitted state at debug level for as long as
 * run is running.
 */
package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.flow.FlowCollector

internal class CallStateCollectJob(
    private val session: TelecomCallSession,
) {
    suspend fun run() {
        session.callState.collect(CallStateLogger)
    }

    object CallStateLogger : FlowCollector<TelecomCallState> {
        override suspend fun emit(value: TelecomCallState) {
            TelecomCallSession.log.debug("Telecom call state changed: %s", value)
        }
    }
}
