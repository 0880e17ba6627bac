/*
 * Builds one playback-controls item per incoming URI, using the view model's single playback
 * session for every emission. A non-null URI becomes the session's source, and the session's
 * observed state is exposed as a lazily mapped flow; null releases the player and yields a fixed
 * unavailable state.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import android.net.Uri
import androidx.lifecycle.asFlow
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf

class PlaybackControlsFlowCollector<T>(
    private val collector: FlowCollector<RemoteCallLogDetailItem.PlaybackControls>,
    private val viewModel: CallLogCallDetailsViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Upstream must emit a Uri or null; any other type throws ClassCastException.
        value as Uri?
        val playbackSession = viewModel.playbackSession
        val playbackControlsDetailItem = if (value != null) {
            playbackSession.setSource(value)
            // observeState gives LiveData, which asFlow turns into a Flow for PlaybackStateFlow to
            // map.
            val playbackStateResult = playbackSession.observeState().asFlow()
            val playbackControlsDetailItemState = PlaybackStateFlow(
                playbackStateResult,
                viewModel
            )
            RemoteCallLogDetailItem.PlaybackControls(playbackControlsDetailItemState)
        } else {
            // No recording to play, release the player.
            playbackSession.dispose()
            RemoteCallLogDetailItem.PlaybackControls(flowOf(RemoteCallLogDetailItem.PlaybackControls.State.Error.ResourceUnavailable))
        }

        collector.emit(playbackControlsDetailItem)
    }
}
