/*
 * Presents a MeetingActivity as a function that forwards each RecordingInfo to its
 * updateRecordingDisplay method.
 */
package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.cloudsoftphone.chime.controller.RecordingInfo

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to MeetingActivity.updateRecordingDisplay
internal class RecordingRef(
    activity: MeetingActivity,
) : (RecordingInfo) -> Any?,
    FunctionReferenceImpl(
        1,
        activity,
        MeetingActivity::class.java,
        "updateRecordingDisplay",
        "updateRecordingDisplay(Lcz/dorvezo/cloudsoftphone/chime/controller/RecordingInfo;)V",
        0,
    ) {

    /**
     * Calls the bound activity directly, and the declared Any? result is satisfied by Unit.
     */
    override fun invoke(
        recordingInfo: RecordingInfo,
    ) {
        (receiver as MeetingActivity).updateRecordingDisplay(
            recordingInfo,
        )
    }
}
