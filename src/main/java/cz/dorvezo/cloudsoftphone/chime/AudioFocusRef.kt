/*
 * Presents a MeetingActivity as a function taking AudioFocusInfo, so each value given to it is
 * forwarded to the activity's updateAudioFocusDisplay.
 */
package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.cloudsoftphone.chime.data.AudioFocusInfo

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to MeetingActivity.updateAudioFocusDisplay
internal class AudioFocusRef(
    activity: MeetingActivity,
) : (AudioFocusInfo) -> Any?,
    FunctionReferenceImpl(
        1,
        activity,
        MeetingActivity::class.java,
        "updateAudioFocusDisplay",
        "updateAudioFocusDisplay(Lcz/dorvezo/cloudsoftphone/chime/data/AudioFocusInfo;)V",
        0,
    ) {

    /**
     * Returns Unit, which fits the declared Any? result; the receiver is the activity passed to
     * FunctionReferenceImpl.
     */
    override fun invoke(
        audioFocusInfo: AudioFocusInfo,
    ) {
        (receiver as MeetingActivity).updateAudioFocusDisplay(
            audioFocusInfo,
        )
    }
}
