/*
 * Maps a stream of optional recording URIs to playback-control items by collecting upstream
 * through PlaybackControlsFlowCollector, which drives the view model's playback session.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import android.net.Uri
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlaybackControlsFlow(
    private val upstream: Flow<Uri?>,
    private val viewModel: CallLogCallDetailsViewModel,
) : Flow<RemoteCallLogDetailItem.PlaybackControls> {
    override suspend fun collect(collector: FlowCollector<RemoteCallLogDetailItem.PlaybackControls>) {
        upstream.collect(PlaybackControlsFlowCollector(collector, viewModel))
    }
}
