/*
 * Declares what a caller can do with picture-in-picture: enter it, update params, close it, and
 * check support.
 */
package cz.dorvezo.android.data.screen.ui.pip

interface PictureInPictureMode {
    fun enterPictureInPictureMode(params: PictureInPictureParamsCompat)
    fun setPictureInPictureParams(params: PictureInPictureParamsCompat)
    fun closePictureInPictureMode()
    fun isPictureInPictureModeSupported(): Boolean
}
