package cz.dorvezo.android.data.screen.decor

import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData

/**
 * Define behavior of system windows (status bar, navigation bar, IME) and the whole screen (content).
 * When using [SquishContent] behavior content should be squished by corresponding insets.
 * When using [RenderContentBehind] content should not be squished by corresponding insets and will be rendered
 * behind system window.
 */
interface DecorInsetsController {
    /** Color of the status bar. */
    var statusBarColor: Int
    /** Color of the navigation bar. */
    var navigationBarColor: Int

    /** Set visibility of the status bar. */
    fun setStatusBarVisibility(visibility: SystemBarsVisibility)
    /** Set visibility of the navigation bar. */
    fun setNavigationBarVisibility(visibility: SystemBarsVisibility)
    /** Set visibility of the IME (keyboard). */
    fun setImeVisibility(visibility: SystemBarsVisibility)
    /** Set behavior of all system bars. */
    fun setSystemBarsBehavior(behavior: SystemBarsBehavior)
    /**
     * Set behavior of the status bar.
     * For more information see [InsetsBehavior].
     */
    fun setStatusBarBehavior(behavior: InsetsBehavior)
    /**
     * Set behavior of the navigation bar.
     * For more information see [InsetsBehavior].
     */
    fun setNavigationBarBehavior(behavior: InsetsBehavior)
    /** Set behavior of the IME (keyboard).
     * For more information see [InsetsBehavior].
     */
    fun setImeBehavior(behavior: InsetsBehavior)

    /**
     * Observe insets for whole window.
     * LiveData will emit new value every time when insets are updated.
     */
    fun observeInsets(): LiveData<WindowInsetsCompat>

    /**
     * Requests the latest [observeInsets] immediately instead of waiting for the next frame.
     */
    fun requestApplyInsets()
}
