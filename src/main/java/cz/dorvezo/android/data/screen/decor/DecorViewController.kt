package cz.dorvezo.android.data.screen.decor

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes

/**
 * Decor view owner is utility that provides control over Activity's decor view.
 * Purpose of this utility is to provide control over system windows
 * (status bar, navigation bar, IME).
 */
interface DecorViewController : DecorInsetsOwner {

    /**
     * Special version of [Activity.setContentView] that uses provided layout.
     * Its view will be placed into [contentContainerView].
     */
    fun setContentView(@LayoutRes layoutResID: Int)

    /**
     * Special version of [Activity.setContentView] that uses provided view.
     * Provided view will be placed into [contentContainerView].
     */
    fun setContentView(view: View)

    /**
     * Special version of [Activity.setContentView] that uses provided view.
     * Provided view will be placed into [contentContainerView] with provided [params].
     */
    fun setContentView(view: View, params: ViewGroup.LayoutParams)

    /**
     * Set window flag that prevents views from being captured as image, for example for screenshots.
     */
    fun setContentSensitive(isSensitive: Boolean)

    /**
     * Notify our implementation of decors that window attributes may change.
     */
    fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams)

    /**
     * Enable edge to edge rendering and removing of all bars background on supported devices.
     */
    fun enableEdgeToEdge()

    /**
     * Returns current content view.
     */
    val contentView: View?

    /**
     * Returns parent view of the content view.
     * Can be helpful for registering/removing context menus etc.
     */
    val contentContainerView: View?

    val decorView: View
}
