/*
 * Presents a MeetingActivity as a function that forwards each AttendeesUpdateInfo to
 * updateAttendeesDisplay, with the same name and signature as AttendeesDisplayRef.
 */
package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.cloudsoftphone.chime.controller.AttendeesUpdateInfo

import kotlin.jvm.internal.FunctionReferenceImpl

// Second bound reference to MeetingActivity.updateAttendeesDisplay
internal class AttendeesDisplayRef2(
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
     * Because the name, signature and receiver match, FunctionReferenceImpl equality can treat
     * this as equal to an AttendeesDisplayRef bound to the same activity.
     */
    override fun invoke(
        attendeesUpdateInfo: AttendeesUpdateInfo,
    ) {
        (receiver as MeetingActivity).updateAttendeesDisplay(
            attendeesUpdateInfo,
        )
    }
}
