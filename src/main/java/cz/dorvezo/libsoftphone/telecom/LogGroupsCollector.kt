/*
 * Writes each emitted list of reported call groups to the telecom debug log as comma-joined group
 * ids; it keeps no state.
 */
package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.flow.FlowCollector

/**
 * Logs the call groups reported by the [TelecomCallManager].
 */
internal object LogGroupsCollector : FlowCollector<List<TelecomCallReporter.ReportedGroup>> {
    private fun logReportedGroups(groups: List<TelecomCallReporter.ReportedGroup>) {
        // Groups with ids a and b give "a, b"; an empty list gives an empty string.
        val callNames = groups.joinToString(", ", transform = CallIdSelector)
        TelecomCallManager.logScope.debug("Currently reported groups: $callNames")
    }

    override suspend fun emit(value: List<TelecomCallReporter.ReportedGroup>) {
        logReportedGroups(value)
    }
}
