/*
 * Passes each incoming UI state's paged call logs straight to the downstream collector, one
 * emission per state, with no filtering or change.
 */
package cz.dorvezo.softphone.history.calllog.view

import androidx.paging.PagingData
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogItem
import cz.dorvezo.softphone.history.calllog.viewmodel.CallLogFilterViewModel
import kotlinx.coroutines.flow.FlowCollector

class CallLogsFlowCollector(
    val downstream: FlowCollector<PagingData<RemoteCallLogItem>>
) : FlowCollector<CallLogFilterViewModel.UiState> {
    override suspend fun emit(value: CallLogFilterViewModel.UiState) {
        val callLogItems = value.callLogs
        // Suspends until downstream has handled this page data, so the upstream flow cannot emit
        // its next state before then.
        downstream.emit(callLogItems)
    }
}
