/*
 * Lets a component expose the picture-in-picture dispatcher it holds.
 */
package cz.dorvezo.android.data.screen.ui.pip

interface PictureInPictureModeDispatcherOwner {
    val pictureInPictureModeDispatcher: PictureInPictureModeDispatcher
}
