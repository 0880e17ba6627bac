/*
 * Turns each call log entry into an intent for playing its recording in another app, or null, and
 * sets the external playback field of the UI state before the result goes downstream.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import android.content.Intent
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class PlayInExternalAppFlowCollector<T>(
    private val collector: FlowCollector<Intent?>,
    private val uiState: MutableStateFlow<CallLogCallDetailsViewModel.UiState>,
    private val viewModel: CallLogCallDetailsViewModel,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Every upstream entry must be a Call; any other entry throws ClassCastException here.
        value as CallLogEntry.Call
        val uri = value.recording?.uri?.toString()

        // A missing recording, a missing URI and an empty URI string all mark playback Failed and
        // emit null.
        val intent = if (uri.isNullOrEmpty()) {
            uiState.update {
                it.copy(externalPlayback = CallLogCallDetailsViewModel.ExternalAppPlaybackUiState.Failed)
            }
            null
        } else {
            uiState.update {
                it.copy(externalPlayback = CallLogCallDetailsViewModel.ExternalAppPlaybackUiState.Downloading)
            }
            // A null from downloadRecording skips intent building, so null is emitted and this
            // method leaves the state at Downloading.
            viewModel.downloadRecording(uri)?.let(viewModel::getExternalPlaybackIntent)
        }

        collector.emit(intent)
    }
}
