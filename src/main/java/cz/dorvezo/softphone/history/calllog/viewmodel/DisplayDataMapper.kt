/*
 * Wraps the view model's suspending mapToDisplayData as a callable object. It takes a caller
 * header, playback controls, paged calls and a loading footer, in that order, and returns whatever
 * the model builds from them.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import androidx.paging.PagingData
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem

internal class DisplayDataMapper(
    private val model: CallLogCallDetailsViewModel,
) {
    suspend operator fun invoke(
        header: RemoteCallLogDetailItem.CallerInfoHeader,
        controls: RemoteCallLogDetailItem.PlaybackControls,
        data: PagingData<RemoteCallLogDetailItem.Call>,
        footer: RemoteCallLogDetailItem.LoadingFooter,
    ) = model.mapToDisplayData(header, controls, data, footer)
}
