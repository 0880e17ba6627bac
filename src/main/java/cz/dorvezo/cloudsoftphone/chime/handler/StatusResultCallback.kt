/*
 * Lets a coroutine wait for a recording status request: the suspended caller resumes with the
 * engine's answer.
 */
package cz.dorvezo.cloudsoftphone.chime.handler

import cz.dorvezo.cloudsoftphone.chime.controller.RecordingInfo
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.handler.callback.MeetingHandlerCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes a suspended recording status request with the engine's answer.
 */
class StatusResultCallback(
    private val continuation: Continuation<ChimeMeetingHandler.Result<RecordingInfo>>
) : MeetingHandlerCallback {
    override fun onGetRecordingStatus(recordingInfo: RecordingInfo, info: StatusInfo) {
        // Resuming twice throws, so only one answer may arrive.
        continuation.resume(ChimeMeetingHandler.Result(recordingInfo, info))
    }
}
