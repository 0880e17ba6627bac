/*
 * Presents a MeetingActivity as a one-argument function that forwards each AttendeesUpdateInfo to
 * its updateAttendeesDisplay method.
 */
package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.cloudsoftphone.chime.controller.AttendeesUpdateInfo

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to MeetingActivity.updateAttendeesDisplay
internal class AttendeesDisplayRef(
    activity: MeetingActivity,
) : (AttendeesUpdateInfo) -> Any?,
    FunctionReferenceImpl(
        1,
        activity,
        MeetingActivity::class.java,
        "updateAttendeesDisplay",
        "updateAttendeesDisplay(Lcz/dorvezo/cloudsoftphone/chime/controller/AttendeesUpdateInfo;)V",
        0,
    ) {

    /**
     * Arity 1 matches this single parameter, and the receiver cast holds because the constructor
     * accepts only a MeetingActivity.
     */
    override fun invoke(
        info: AttendeesUpdateInfo,
    ) {
        (receiver as MeetingActivity).updateAttendeesDisplay(
            info,
        )
    }
}
