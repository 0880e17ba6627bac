/*
 * Keeps two orientation values for one activity: the default, read at construction, and the
 * current one, last written through set. release and restore switch the activity between these
 * two, so the screen's choice can be removed and reapplied later.
 */
package cz.dorvezo.android.data.screen.ui

import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

/**
 * Internal implementation of [ScreenOrientation] that keeps track of the hosting activity's [currentOrientation]
 */
internal class ScreenOrientationImpl(
    private val activity: Activity,
    private val defaultOrientation: Int = activity.requestedOrientation,
) : ScreenOrientation {

    /**
     * Starts equal to the default, so calling restore before any set reapplies the default.
     */
    private var currentOrientation = defaultOrientation

    /**
     * Reads the activity instead of currentOrientation, so any value other than portrait or
     * landscape is reported as Unspecified.
     */
    override fun get(): ScreenOrientation.Type = activity.requestedOrientation.asScreenOrientation()

    override fun set(type: ScreenOrientation.Type) {
        currentOrientation = type.asActivityScreenOrientation()
        activity.requestedOrientation = currentOrientation
    }

    /**
     * Reverts the hosting activity's screen orientation to the default
     */
    fun release() {
        activity.requestedOrientation = defaultOrientation
    }

    /**
     * Restores the hosting activity's screen orientation to the current
     */
    fun restore() {
        activity.requestedOrientation = currentOrientation
    }

    private fun Int.asScreenOrientation(): ScreenOrientation.Type {
        return when (this) {
            SCREEN_ORIENTATION_PORTRAIT -> ScreenOrientation.Type.Portrait
            SCREEN_ORIENTATION_LANDSCAPE -> ScreenOrientation.Type.Landscape
            else -> ScreenOrientation.Type.Unspecified
        }
    }

    private fun ScreenOrientation.Type.asActivityScreenOrientation(): Int {
        return when (this) {
            ScreenOrientation.Type.Portrait -> SCREEN_ORIENTATION_PORTRAIT
            ScreenOrientation.Type.Landscape -> SCREEN_ORIENTATION_LANDSCAPE
            // Unspecified maps to the default. If the activity started in landscape,
            // set(Unspecified) keeps landscape, and get then returns Landscape.
            ScreenOrientation.Type.Unspecified -> defaultOrientation
        }
    }
}
