/*
 * Tracks one inset edge and sends values to insetSetter, either at once or by interpolating
 * between the inset before and after an animation. Calls are expected in the order measure start,
 * inset change, measure end, progress, then end. With enableAnimation false, only onInsetChanged
 * has any effect.
 */
package cz.dorvezo.android.data.screen.decor

import androidx.core.view.WindowInsetsAnimationCompat
import kotlin.math.roundToInt

/**
 * Handles inset changes independently of other insets, enabling real-time animation.
 */
class SingleEdgeInsetController(
  private val enableAnimation: Boolean,
  private val insetSetter: (Int) -> Unit,
) {

  private var currentInset: Int = 0
  private var animStart: Int = 0
  private var animEnd: Int = 0
  private var animating: Boolean = false

  fun onAnimationMeasureStart() {
    if (!enableAnimation) {
      return
    }
    animating = true
    animStart = currentInset
  }

  fun onInsetChanged(value: Int) {
    currentInset = value

    // While animating, new values only update currentInset; onAnimationMeasureEnd takes it as the
    // target, and onAnimationProgress applies it step by step.
    if (animating && enableAnimation) {
      return
    }
    insetSetter(value)
  }

  fun onAnimationMeasureEnd() {
    if (!enableAnimation) {
      return
    }
    animEnd = currentInset
  }

  fun onAnimationProgress(animation: WindowInsetsAnimationCompat) {
    if (!enableAnimation) {
      return
    }
    val interpolatedFraction = animation.interpolatedFraction
    // With animStart 0, animEnd 300 and fraction 0.5, the inset becomes 150.
    currentInset = lerp(animStart, animEnd, interpolatedFraction)
    insetSetter(currentInset)
  }

  fun onAnimationEnd() {
    if (!enableAnimation) {
      return
    }
    animating = false
    insetSetter(animEnd)
  }
}

// Linear interpolation between two inset values.
private fun lerp(start: Int, end: Int, fraction: Float): Int {
  return (start + (end - start) * fraction).roundToInt()
}
