/*
 * Presents a MeetingActivity as a function that forwards each PictureInPictureUiStateCompat it
 * receives to onPictureInPictureStateChanged.
 */
package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureUiStateCompat

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to MeetingActivity.onPictureInPictureStateChanged
internal class PipStateRef(
    activity: MeetingActivity,
) : (PictureInPictureUiStateCompat) -> Any?,
    FunctionReferenceImpl(
        1,
        activity,
        MeetingActivity::class.java,
        "onPictureInPictureStateChanged",
        "onPictureInPictureStateChanged(Lcz/dorvezo/android/data/screen/ui/pip/PictureInPictureUiStateCompat;)V",
        0,
    ) {

    /**
     * The receiver cast succeeds because the constructor accepts only a MeetingActivity, and
     * references built for the same activity share the same name, signature and receiver.
     */
    override fun invoke(
        pictureInPictureStateCompat: PictureInPictureUiStateCompat,
    ) {
        (receiver as MeetingActivity).onPictureInPictureStateChanged(
            pictureInPictureStateCompat,
        )
    }
}
