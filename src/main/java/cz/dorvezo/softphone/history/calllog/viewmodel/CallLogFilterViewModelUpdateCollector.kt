/*
 * Passes each emitted page of call log list items to the view model.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import androidx.paging.PagingData

import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogItem

import kotlinx.coroutines.flow.FlowCollector

private class CallLogFilterViewModelUpdateCollector(
    private val model: CallLogFilterViewModel
) : FlowCollector<PagingData<RemoteCallLogItem>> {

    override suspend fun emit(value: PagingData<RemoteCallLogItem>) {
        // updateCallLogs runs in the collecting coroutine, once for each PagingData emitted and in
        // the order they arrive.
        model.updateCallLogs(value)
    }
}
