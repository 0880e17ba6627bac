package cz.dorvezo.android.data.screen.ui

/**
 * Interface implemented by the [Activity] to give access to [ScreenOrientation].
 */
interface ScreenOrientationOwner {
    /**
     * An abstraction representing the screen orientation.
     */
    val screenOrientation: ScreenOrientation
}
