/*
 * Every collection starts a fresh collection of the upstream flow. The given collector is wrapped
 * in MappedCallPagesCollector, so each snapshot is converted to display items before the caller
 * receives it.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import androidx.paging.PagingData
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedCallPagesFlow(
    private val upstream: Flow<PagingData<CallLogEntry.Call>>,
    private val model: CallLogCallDetailsViewModel,
) : Flow<PagingData<RemoteCallLogDetailItem.Call>> {
    override suspend fun collect(collector: FlowCollector<PagingData<RemoteCallLogDetailItem.Call>>) {
        upstream.collect(MappedCallPagesCollector(collector, model))
    }
}
