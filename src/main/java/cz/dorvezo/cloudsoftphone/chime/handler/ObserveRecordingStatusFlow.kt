/*
 * Turns the callback-based recording status request into a fixed number of polls. Each poll
 * suspends until the callback resumes it, emits the result to the collector, then waits the
 * timeout.
 */
package cz.dorvezo.cloudsoftphone.chime.handler

import cz.dorvezo.cloudsoftphone.chime.controller.RecordingInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.suspendCoroutine

/**
 * Polls the recording status of the meeting, emitting each result and waiting between attempts.
 */
suspend fun observeRecordingStatusFlow(
    collector: FlowCollector<ChimeMeetingHandler.Result<RecordingInfo>>,
    chimeMeetingHandler: ChimeMeetingHandler,
    retriesCount: Int,
    retryTimeOutMillis: Long,
    meetingId: Long
) {
    // Runs exactly retriesCount times; zero or a negative count emits nothing.
    repeat(retriesCount) {
        val result = suspendCoroutine<ChimeMeetingHandler.Result<RecordingInfo>> { continuation ->
            chimeMeetingHandler.getRecordingStatus(meetingId, StatusResultCallback(continuation))
        }
        collector.emit(result)
        // The wait also follows the last emit, so the call returns retryTimeOutMillis after the
        // final result.
        delay(retryTimeOutMillis)
    }
}
