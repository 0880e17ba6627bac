/*
 * Maps each playback state to a control state with the view model's toDisplayData and forwards it,
 * one output per input.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import cz.dorvezo.media.playback.AudioPlaybackProviderService
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import kotlinx.coroutines.flow.FlowCollector

class PlaybackStateFlowCollector<T>(
    private val collector: FlowCollector<RemoteCallLogDetailItem.PlaybackControls.State>,
    private val viewModel: CallLogCallDetailsViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value other than a PlaybackState throws ClassCastException.
        value as AudioPlaybackProviderService.PlaybackState
        val displayData = viewModel.toDisplayData(value)
        collector.emit(displayData)
    }
}
