/*
 * Forwards each caller info header that a flow emits to the view model's updateCallerInfo, so the
 * flow can be collected directly into that model.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import kotlinx.coroutines.flow.FlowCollector

internal class CallerInfoCollector(
    private val model: CallLogCallDetailsViewModel,
) : FlowCollector<RemoteCallLogDetailItem.CallerInfoHeader> {
    override suspend fun emit(value: RemoteCallLogDetailItem.CallerInfoHeader) {
        model.updateCallerInfo(value)
    }
}
