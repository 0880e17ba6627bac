package cz.dorvezo.android.data.screen.decor

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type.InsetsType

/**
 * Manages **animated** transitions for insets on four edges (left, right, top and bottom).
 */
class MultiEdgeInsetsController(view: View) {

  /**
   * Each edge is tracked by its own [SingleEdgeInsetController], which updates the matching margin of the view.
   */
  private val leftEdgeController = SingleEdgeInsetController(ENABLE_ANIMATIONS) { left ->
    withLayoutMargins(view) { leftMargin = left }
  }
  private val rightEdgeController = SingleEdgeInsetController(ENABLE_ANIMATIONS) { right ->
    withLayoutMargins(view) { rightMargin = right }
  }
  private val topEdgeController = SingleEdgeInsetController(ENABLE_ANIMATIONS) { top ->
    withLayoutMargins(view) { topMargin = top }
  }
  private val bottomEdgeController = SingleEdgeInsetController(ENABLE_ANIMATIONS) { bottom ->
    withLayoutMargins(view) { bottomMargin = bottom }
  }

  /**
   * Call when [WindowInsetsAnimationCompat.Callback.onPrepare] gets invoked. The value changes getting animated don't matter.
   */
  fun onAnimationMeasureStart(animation: WindowInsetsAnimationCompat) {
    // Only IME animations are tracked. Other inset animations never put the controllers into their
    // animating state, so their changes apply at once.
    if (!animation.isOfType(AnimationType)) {
      return
    }
    withAllControllers {
      onAnimationMeasureStart()
    }
  }

  /**
   * Call when [WindowInsetsCompat] gets passed to the view's [View.setOnApplyWindowInsetsListener].
   */
  fun onInsetsChanged(insets: Insets) {
    // While a tracked animation runs with animations enabled, each controller only records the
    // value. Otherwise the margin updates immediately.
    leftEdgeController.onInsetChanged(insets.left)
    rightEdgeController.onInsetChanged(insets.right)
    topEdgeController.onInsetChanged(insets.top)
    bottomEdgeController.onInsetChanged(insets.bottom)
  }

  /**
   * Call when [WindowInsetsAnimationCompat.Callback.onStart] gets invoked. The value changes getting animated don't matter.
   */
  fun onAnimationMeasureEnd(animation: WindowInsetsAnimationCompat) {
    if (!animation.isOfType(AnimationType)) {
      return
    }
    withAllControllers {
      onAnimationMeasureEnd()
    }
  }

  /**
   * Call from [WindowInsetsAnimationCompat.Callback.onProgress].
   */
  fun onAnimationProgress(runningAnimations: List<WindowInsetsAnimationCompat>) {
    // Take the first running animation of the tracked type; all edge controllers follow its progress.
    val runningAnimation = runningAnimations.firstOrNull { it.isOfType(AnimationType) } ?: return
    withAllControllers {
      onAnimationProgress(runningAnimation)
    }
  }

  /**
   * Call from [WindowInsetsAnimationCompat.Callback.onEnd].
   */
  fun onAnimationEnd(animation: WindowInsetsAnimationCompat) {
    if (!animation.isOfType(AnimationType)) {
      return
    }
    withAllControllers {
      onAnimationEnd()
    }
  }

  private fun withLayoutMargins(view: View, action: ViewGroup.MarginLayoutParams.() -> Unit) {
    // Throws ClassCastException unless the view's parent gives margin layout params. Reassigning
    // layoutParams requests a new layout so the changed margin takes effect.
    val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.action()
    view.layoutParams = layoutParams
  }

  private fun withAllControllers(action: SingleEdgeInsetController.() -> Unit) {
    leftEdgeController.action()
    rightEdgeController.action()
    topEdgeController.action()
    bottomEdgeController.action()
  }

  /**
   * True if the mask shares any bit with type, so an animation covering the IME together with
   * other types still counts.
   */
  private fun WindowInsetsAnimationCompat.isOfType(@InsetsType type: Int) = (typeMask and type) != 0

  companion object {

    /**
     * While false, every animation hook in the edge controllers returns early and margins simply
     * follow onInsetsChanged.
     */
    private const val ENABLE_ANIMATIONS = false

    @InsetsType
    private val AnimationType = WindowInsetsCompat.Type.ime()
  }
}
