/*
 * Adds one entry per call to the state report, keyed by the call's object id as a string, with the
 * call's string form as its value.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.call.AndroidCallRepository

internal class CallSnapshotReporter(private val calls: List<AndroidCallRepository.Call>) : (StateReporter.ReportBuilder) -> Unit {
    override fun invoke(reportBuilder: StateReporter.ReportBuilder) {
        calls.forEach {
            reportBuilder.report(it.callObjectId.toString(), it.toString())
        }
    }
}
