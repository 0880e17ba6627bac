/*
 * Presents a MeetingActivity as a function of one Boolean that forwards whether video has started
 * to onVideoStarted.
 */
package cz.dorvezo.cloudsoftphone.chime

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to MeetingActivity.onVideoStarted
internal class VideoStartedRef(
    activity: MeetingActivity,
) : (Boolean) -> Any?,
    FunctionReferenceImpl(
        1,
        activity,
        MeetingActivity::class.java,
        "onVideoStarted",
        "onVideoStarted(Z)V",
        0,
    ) {

    /**
     * The value passes through unchanged, so both true and false reach the activity.
     */
    override fun invoke(
        isVideoStarted: Boolean,
    ) {
        (receiver as MeetingActivity).onVideoStarted(
            isVideoStarted,
        )
    }
}
