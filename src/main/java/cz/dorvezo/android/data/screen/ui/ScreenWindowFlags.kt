package cz.dorvezo.android.data.screen.ui

/**
 * Flags are the window flags accepted by Window.addFlags and Window.clearFlags.
 */
interface ScreenWindowFlags {

    /**
     * Adds the flags to the hosting [Activity] [android.view.Window].
     *
     * @see ScreenEvents
     */
    fun addWindowFlags(flags: Int)

    /**
     * Clears the flags from the hosting [Activity] [android.view.Window].
     *
     * @see ScreenEvents
     */
    fun clearWindowFlags(flags: Int)
}
