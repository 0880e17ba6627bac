/*
 * Forwards each call entry's recording URI, or null when the recording or its URI is absent;
 * entries that are not a Call throw ClassCastException.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import android.net.Uri
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import kotlinx.coroutines.flow.FlowCollector

class PlaybackUriFlowCollector<T>(
    private val collector: FlowCollector<Uri?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        value as CallLogEntry.Call
        val uri = value.recording?.uri

        collector.emit(uri)
    }
}
