package cz.dorvezo.android.data.screen.decor

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

/**
 * Container class for decor view and it's children.
 */
data class Decor(
    /** View which covers whole window. */
    val decorView: RelativeLayout,
    /** View which takes place between status and navigation bars. */
    val contentContainerView: FrameLayout,
    /** View which is placed under the navigation bar. */
    val navigationBarBackground: View,
    /** View which is placed under the status bar. */
    val statusBarBackground: View,
)
