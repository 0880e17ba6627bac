/*
 * Turns a stream of call log entries into a stream of nullable external-player intents by
 * collecting upstream through PlayInExternalAppFlowCollector, which also updates the shared UI
 * state.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import android.content.Intent
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class PlayInExternalAppFlow(
    private val upstream: Flow<CallLogEntry>,
    private val uiState: MutableStateFlow<CallLogCallDetailsViewModel.UiState>,
    private val viewModel: CallLogCallDetailsViewModel,
) : Flow<Intent?> {
    override suspend fun collect(collector: FlowCollector<Intent?>) {
        // Collection is cold: nothing upstream runs until a caller collects this flow.
        upstream.collect(PlayInExternalAppFlowCollector(collector, uiState, viewModel))
    }
}
