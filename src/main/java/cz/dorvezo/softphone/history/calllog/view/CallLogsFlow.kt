package cz.dorvezo.softphone.history.calllog.view

import androidx.paging.PagingData
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogItem
import cz.dorvezo.softphone.history.calllog.viewmodel.CallLogFilterViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each UI state of the upstream flow to its paged call logs.
class CallLogsFlow(
    val upstream: Flow<CallLogFilterViewModel.UiState>
) : Flow<PagingData<RemoteCallLogItem>> {
    override suspend fun collect(collector: FlowCollector<PagingData<RemoteCallLogItem>>) {
        // Each collect starts a fresh collection of the upstream flow, so its completion and
        // exceptions reach the caller directly.
        upstream.collect(CallLogsFlowCollector(collector))
    }
}
