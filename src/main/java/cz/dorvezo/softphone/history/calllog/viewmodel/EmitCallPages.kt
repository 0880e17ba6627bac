/*
 * Streams paged display items for one call log entry into a collector. The view model's factory
 * builds each paging source the pager asks for.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

private suspend fun CallLogCallDetailsViewModel.emitCallPages(
    collector: FlowCollector<PagingData<RemoteCallLogDetailItem.Call>>,
    call: CallLogEntry.Call,
) = collector.emitAll(
    Pager(CallLogCallDetailsViewModel.PAGE_CONFIG) { callPagingSourceFactory(call, this) }
        .flow
        .map { pagingData -> toDisplayData(pagingData) }
        .cachedIn(viewModelScope),
)
