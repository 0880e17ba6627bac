/*
 * Turns each call list emitted by the flow into a message naming the call state and listing the
 * calls, and sends it to the reporter as a state-change event.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.call.CallState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

internal class CallStateObserver(
    private val flow: MutableStateFlow<List<AndroidCallRepository.Call>>,
    private val reporter: StateReporter,
    private val callState: CallState,
) {
    suspend fun observe() {
        // collectLatest cancels this block if a newer list arrives before it finishes.
        flow.collectLatest { value ->
            val report: StateReporter.ReportBuilder.() -> Unit = {
                createMessage(callState.name, value.joinToString())
            }
            // Fill a fresh buffer with the report, then send it as a state change
            val buffer = ReportBuffer()
            buffer.report()
            reporter.send(TelemetryEvent.StatesChanged(buffer.message))
        }
    }
}
