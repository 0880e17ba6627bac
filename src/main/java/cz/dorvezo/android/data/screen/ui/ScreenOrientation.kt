package cz.dorvezo.android.data.screen.ui

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

/**
 * Abstraction to allow control over the hosting Activity's screen orientation.
 */
interface ScreenOrientation {

    /**
     * Possible screen orientation states
     */
    enum class Type(
        val value: Int,
    ) {
        Portrait(value = SCREEN_ORIENTATION_PORTRAIT),
        Landscape(value = SCREEN_ORIENTATION_LANDSCAPE),
        /**
         * ScreenOrientationImpl applies this value as the activity's default orientation rather
         * than SCREEN_ORIENTATION_UNSPECIFIED.
         */
        Unspecified(value = SCREEN_ORIENTATION_UNSPECIFIED),
    }

    /**
     * Returns the current [Type] applied to the hosting [Activity].
     *
     * @return the current [Type] of the hosting [Activity]
     * @see [ScreenEvents] for more information
     */
    fun get(): Type

    /**
     * Sets the current preferred [Type] applied to the hosting [Activity]
     * @param type the preferred [Type] to set on hosting [Activity]
     * @see [ScreenEvents] for more information
     */
    fun set(type: Type)
}
