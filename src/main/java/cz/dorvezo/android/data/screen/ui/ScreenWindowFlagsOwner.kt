package cz.dorvezo.android.data.screen.ui

/**
 * Interface implemented by the system for [Activity] instances that allows manipulation of the windows flags for the
 * activity
 */

interface ScreenWindowFlagsOwner {
    /**
     * An abstraction that allows manipulation of the windows flags
     */
    val screenWindowFlags: ScreenWindowFlags
}
