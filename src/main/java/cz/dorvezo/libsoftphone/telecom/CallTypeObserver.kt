/*
 * Collects the owner's callTypeFlow and logs each emitted call type at debug level; observe
 * suspends for as long as collection runs.
 */
package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.flow.FlowCollector

internal class CallTypeObserver(
    private val owner: TelecomCallSession
) {
    suspend fun observe() {
        owner.callTypeFlow.collect(CallTypeLogger)
    }

    object CallTypeLogger : FlowCollector<CallType> {
        override suspend fun emit(value: CallType) {
            SccsLogHolder.log.debug("Call type changed: %s", value)
        }
    }
}
