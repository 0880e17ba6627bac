/*
 * Keeps insets from the window in step with the app's own decor. Each dispatched
 * WindowInsetsCompat goes through updateInsets, which refreshes the bar background views and
 * merges the insets of every bar set to SquishContent into one per-edge maximum. That maximum goes
 * to the content-container controller, and the raw insets are then published to observers.
 * Visibility and system-bars behavior go straight to WindowInsetsControllerCompat, and colors go
 * to the color controller. The three InsetsBehavior fields are shared state that only updateInsets
 * reads, and an animation callback on the decor view feeds each insets animation phase to the same
 * content-container controller.
 */
package cz.dorvezo.android.data.screen.decor

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class DecorInsetsControllerImpl(
    private val decor: Decor,
    private val compatController: WindowInsetsControllerCompat,
) : DecorInsetsController {
    /**
     * Status and navigation bars squish content by default, while the IME defaults to
     * RenderContentBehind, so the keyboard overlays content unless a caller opts in.
     */
    private var statusBarBehavior: InsetsBehavior = InsetsBehavior.SquishContent
    private var navigationBarBehavior: InsetsBehavior = InsetsBehavior.SquishContent
    private var imeBehavior: InsetsBehavior = InsetsBehavior.RenderContentBehind

    private val systemBarsController = SystemBarsController(decor)
    private val systemBarsColorController = SystemBarsColorController(decor, compatController)
    private val multiEdgeInsetsController = MultiEdgeInsetsController(decor.contentContainerView)
    /**
     * Seeded with CONSUMED so an observer gets a value before the first real dispatch.
     */
    private val insetsLiveData = MutableLiveData<WindowInsetsCompat>(WindowInsetsCompat.CONSUMED)

    init {
        // DISPATCH_MODE_STOP keeps the animation from being dispatched to the decor view's
        // children; the methods below run in the order onPrepare, onStart, onProgress once per
        // frame, then onEnd.
        ViewCompat.setWindowInsetsAnimationCallback(decor.decorView, object : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
            override fun onPrepare(animation: WindowInsetsAnimationCompat) = multiEdgeInsetsController.onAnimationMeasureStart(animation)
            override fun onStart(
                animation: WindowInsetsAnimationCompat,
                bounds: WindowInsetsAnimationCompat.BoundsCompat,
            ): WindowInsetsAnimationCompat.BoundsCompat {
                // onPrepare runs before layout and onStart after layout for the new insets, so
                // these two calls bracket measuring the start and end states; bounds and insets
                // are passed through unchanged.
                multiEdgeInsetsController.onAnimationMeasureEnd(animation)
                return bounds
            }
            override fun onProgress(
                insets: WindowInsetsCompat,
                runningAnimations: MutableList<WindowInsetsAnimationCompat>,
            ): WindowInsetsCompat {
                multiEdgeInsetsController.onAnimationProgress(runningAnimations)
                return insets
            }

            override fun onEnd(animation: WindowInsetsAnimationCompat) {
                multiEdgeInsetsController.onAnimationEnd(animation)
            }
        })
    }

    fun updateInsets(insets: WindowInsetsCompat) {
        systemBarsController.updateSystemBarsBackgroundViews(insets)
        // Caption bar insets are always included; each bar with SquishContent adds its insets
        // through Insets.max, which keeps the larger value per edge. Example: status top 24,
        // navigation bottom 48, IME bottom 300 with default behaviors gives top 24, bottom 48;
        // with the IME set to SquishContent the bottom becomes 300.
        var systemBarsMaxInsets: Insets = insets.getInsets(WindowInsetsCompat.Type.captionBar())
        if (statusBarBehavior == InsetsBehavior.SquishContent) {
            systemBarsMaxInsets = Insets.max(systemBarsMaxInsets, insets.getInsets(WindowInsetsCompat.Type.statusBars()))
        }
        if (navigationBarBehavior == InsetsBehavior.SquishContent) {
            systemBarsMaxInsets = Insets.max(systemBarsMaxInsets, insets.getInsets(WindowInsetsCompat.Type.navigationBars()))
        }
        if (imeBehavior == InsetsBehavior.SquishContent) {
            systemBarsMaxInsets = Insets.max(systemBarsMaxInsets, insets.getInsets(WindowInsetsCompat.Type.ime()))
        }
        multiEdgeInsetsController.onInsetsChanged(systemBarsMaxInsets)
        // Observers get the full insets whatever the behavior settings are.
        insetsLiveData.value = insets
    }

    /**
     * Behavior setters only store the value, which takes effect on the next updateInsets;
     * requestApplyInsets can trigger that.
     */
    override fun setStatusBarBehavior(behavior: InsetsBehavior) {
        statusBarBehavior = behavior
    }

    override fun setNavigationBarBehavior(behavior: InsetsBehavior) {
        navigationBarBehavior = behavior
    }

    override fun setImeBehavior(behavior: InsetsBehavior) {
        imeBehavior = behavior
    }

    override var statusBarColor: Int
        get() = systemBarsColorController.getStatusBarColor()
        set(value) { systemBarsColorController.setStatusBarColor(value) }

    override var navigationBarColor: Int
        get() = systemBarsColorController.getNavigationBarColor()
        set(value) { systemBarsColorController.setNavigationBarColor(value) }

    override fun setStatusBarVisibility(visibility: SystemBarsVisibility) {
        when (visibility) {
            SystemBarsVisibility.Visible -> compatController.show(WindowInsetsCompat.Type.statusBars())
            SystemBarsVisibility.Hidden -> compatController.hide(WindowInsetsCompat.Type.statusBars())
        }
    }

    override fun setNavigationBarVisibility(visibility: SystemBarsVisibility) {
        when (visibility) {
            SystemBarsVisibility.Visible -> compatController.show(WindowInsetsCompat.Type.navigationBars())
            SystemBarsVisibility.Hidden -> compatController.hide(WindowInsetsCompat.Type.navigationBars())
        }
    }

    override fun setImeVisibility(visibility: SystemBarsVisibility) {
        when (visibility) {
            SystemBarsVisibility.Visible -> compatController.show(WindowInsetsCompat.Type.ime())
            SystemBarsVisibility.Hidden -> compatController.hide(WindowInsetsCompat.Type.ime())
        }
    }

    override fun setSystemBarsBehavior(behavior: SystemBarsBehavior) {
        compatController.systemBarsBehavior = behavior.toCompatConstant()
    }

    override fun requestApplyInsets() {
        ViewCompat.requestApplyInsets(decor.decorView)
    }

    override fun observeInsets(): LiveData<WindowInsetsCompat> = insetsLiveData
}

private fun SystemBarsBehavior.toCompatConstant(): Int {
    return when (this) {
        SystemBarsBehavior.ShowTransientBySwipe -> WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        SystemBarsBehavior.Default -> WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
    }
}
