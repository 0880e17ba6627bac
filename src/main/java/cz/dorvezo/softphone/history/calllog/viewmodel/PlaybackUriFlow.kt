/*
 * Extracts the recording URI from each call log entry through PlaybackUriFlowCollector, emitting
 * null for an entry without a recording.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import android.net.Uri
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlaybackUriFlow(
    private val upstream: Flow<CallLogEntry>,
) : Flow<Uri?> {

    override suspend fun collect(collector: FlowCollector<Uri?>) {
        upstream.collect(PlaybackUriFlowCollector(collector))
    }
}
