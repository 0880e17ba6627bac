/*
 * Converts the playback service's state stream into the detail item's control states by routing
 * each upstream value through PlaybackStateFlowCollector, which leaves the mapping to the view
 * model.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import cz.dorvezo.media.playback.AudioPlaybackProviderService
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlaybackStateFlow(
    private val upstream: Flow<AudioPlaybackProviderService.PlaybackState>,
    private val viewModel: CallLogCallDetailsViewModel,
) : Flow<RemoteCallLogDetailItem.PlaybackControls.State> {
    override suspend fun collect(collector: FlowCollector<RemoteCallLogDetailItem.PlaybackControls.State>) {
        upstream.collect(PlaybackStateFlowCollector(collector, viewModel))
    }
}
