/*
 * Presents a MeetingActivity as a function of one Boolean that forwards the enabled flag to
 * enableVoiceFocusMenu.
 */
package cz.dorvezo.cloudsoftphone.chime

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to MeetingActivity.enableVoiceFocusMenu
internal class VoiceFocusMenuRef(
    activity: MeetingActivity,
) : (Boolean) -> Any?,
    FunctionReferenceImpl(
        1,
        activity,
        MeetingActivity::class.java,
        "enableVoiceFocusMenu",
        "enableVoiceFocusMenu(Z)V",
        0,
    ) {

    /**
     * Each call, with true or false, goes straight to the activity held as receiver, and nothing
     * is cached.
     */
    override fun invoke(
        enabled: Boolean,
    ) {
        (receiver as MeetingActivity).enableVoiceFocusMenu(
            enabled,
        )
    }
}
