/*
 * Converts each upstream paging snapshot of call log entries to display items with the view
 * model's toDisplayData. It hands each result to the downstream collector, one snapshot at a time.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import androidx.paging.PagingData
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import kotlinx.coroutines.flow.FlowCollector

class MappedCallPagesCollector(
    private val downstream: FlowCollector<PagingData<RemoteCallLogDetailItem.Call>>,
    private val model: CallLogCallDetailsViewModel,
) : FlowCollector<PagingData<CallLogEntry.Call>> {
    override suspend fun emit(value: PagingData<CallLogEntry.Call>) {
        val data = model.toDisplayData(value)
        downstream.emit(data)
    }
}
