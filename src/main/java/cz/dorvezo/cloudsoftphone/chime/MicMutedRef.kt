/*
 * Presents a MeetingActivity as a function of one Boolean that forwards each mute flag to its
 * onMicMuted method.
 */
package cz.dorvezo.cloudsoftphone.chime

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to MeetingActivity.onMicMuted
internal class MicMutedRef(
    activity: MeetingActivity,
) : (Boolean) -> Any?,
    FunctionReferenceImpl(
        1,
        activity,
        MeetingActivity::class.java,
        "onMicMuted",
        "onMicMuted(Z)V",
        0,
    ) {

    /**
     * Arity 1 and the signature onMicMuted(Z)V describe this single Boolean parameter.
     */
    override fun invoke(
        isMuted: Boolean,
    ) {
        (receiver as MeetingActivity).onMicMuted(
            isMuted,
        )
    }
}
