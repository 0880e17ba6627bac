/*
 * Passes each paging snapshot of detail items that a flow emits to the view model's updateDetails,
 * so the flow can be collected directly into that model.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import androidx.paging.PagingData
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import kotlinx.coroutines.flow.FlowCollector

internal class DetailsCollector(
    private val model: CallLogCallDetailsViewModel,
) : FlowCollector<PagingData<RemoteCallLogDetailItem>> {
    override suspend fun emit(value: PagingData<RemoteCallLogDetailItem>) {
        model.updateDetails(value)
    }
}
