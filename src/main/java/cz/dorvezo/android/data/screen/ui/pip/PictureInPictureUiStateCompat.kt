/*
 * Carries picture-in-picture UI flags, each of which defaults to false.
 */
package cz.dorvezo.android.data.screen.ui.pip

data class PictureInPictureUiStateCompat(
    val isInPictureInPicture: Boolean = false,
    val isTransitioningToPip: Boolean = false,
    val isStashed: Boolean = false,
    val isClosed: Boolean = false
)
