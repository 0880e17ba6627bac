/*
 * Collects every flag added in currentFlags so release can remove all of them from the window and
 * restore can add them back.
 */
package cz.dorvezo.android.data.screen.ui

import android.view.Window

internal class ScreenWindowFlagsImpl(
    private val window: Window
) : ScreenWindowFlags {

    private var currentFlags: Int = 0

    override fun addWindowFlags(flags: Int) {
        currentFlags = currentFlags or flags
        window.addFlags(currentFlags)
    }

    override fun clearWindowFlags(flags: Int) {
        currentFlags = currentFlags and flags.inv()
        // Only the given flags are cleared on the window. Flags recorded earlier stay set.
        window.clearFlags(flags)
    }

    /**
     * Clears all previously stored [currentFlags].
     */
    fun release() {
        window.clearFlags(currentFlags)
    }

    /**
     * Adds all previously stored [currentFlags]
     */
    fun restore() {
        window.addFlags(currentFlags)
    }
}
