/*
 * Animates only the left and right edges of views that exist both before and after a layout
 * change, moving them from the captured start bounds to the end bounds. Each view's
 * parent-relative bounds are stored under one key, and createAnimator turns the start and end
 * pairs into a 0-to-1 ValueAnimator that writes interpolated edges on every frame. While it runs,
 * a layout listener puts the interpolated edges back when layout lands on the end bounds, and
 * cancels the animation if layout moves the view anywhere else. runTransition arms a 250 ms
 * instance on a root view for its next layout pass.
 */
package cz.dorvezo.softphone.message

import android.animation.Animator
import android.animation.RectEvaluator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionValues
import cz.dorvezo.ali.AndroidUtil

/**
 * Animates the horizontal bounds of the items when entering or leaving selection mode.
 * Checkboxes are not animated.
 */
class SelectionModeTransition : Transition() {
    /**
     * Each edge is interpolated separately, so a left edge going from 0 to 48 is at 24 when the
     * fraction is 0.5. Top and bottom are left as layout set them.
     */
    internal fun onAnimatorUpdate(animation: ValueAnimator, view: View, startBounds: Rect, endBounds: Rect) {
        val evaluator = RectEvaluator()
        val evaluate = evaluator.evaluate(
            animation.animatedFraction,
            startBounds,
            endBounds
        )

        // Ensure the view fits the animation size
        view.left = evaluate.left
        view.right = evaluate.right
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        captureValues(transitionValues)
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        captureValues(transitionValues)
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // Ignore start-only and end-only transitions completely
        if (startValues == null || endValues == null || endValues.view is CheckBox) return null

        val view = endValues.view
        // These casts depend on captureValues having stored a Rect under VIEW_BOUNDS for both the
        // start and the end values.
        val startBounds = startValues.values[VIEW_BOUNDS] as Rect
        val endBounds = endValues.values[VIEW_BOUNDS] as Rect
        val animator = ValueAnimator.ofFloat(0f, 1f)
        val listener = object : ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener,
            View.OnLayoutChangeListener {
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                // The layout listener is attached only while the animation runs.
                view.addOnLayoutChangeListener(this)
            }

            override fun onAnimationEnd(animation: Animator) {
                view.removeOnLayoutChangeListener(this)
                animation.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator) {
                view.removeOnLayoutChangeListener(this)
                animation.removeAllListeners()
                // This relayout snaps the view back to its layout-computed bounds after the
                // partial edges were written.
                view.requestLayout()
            }

            override fun onAnimationUpdate(animation: ValueAnimator) {
                onAnimatorUpdate(animation, view, startBounds, endBounds)
            }

            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                val changedBounds = Rect(left, top, right, bottom)
                // Without this, a layout pass that yields the end bounds would jump the view to
                // its final edges in the middle of the animation, so the current fraction is
                // applied again.
                if (endBounds == changedBounds) {
                    onAnimatorUpdate(
                        animator,
                        v,
                        startBounds,
                        endBounds
                    )
                } else {
                    // Cancel the animation if some other value changed the bounds.
                    animator.cancel()
                }
            }

            // do nothing for the rest:
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }
        // One object handles both frame updates and lifecycle events.
        animator.addUpdateListener(listener)
        animator.addListener(listener)
        return animator
    }

    private fun captureValues(transitionValues: TransitionValues) {
        val view = transitionValues.view
        val bounds = Rect(view.left, view.top, view.right, view.bottom)
        transitionValues.values[VIEW_BOUNDS] = bounds
    }

    companion object {
        /**
         * The app id prefix keeps this key distinct from keys written by other transitions into
         * the same values map.
         */
        private val VIEW_BOUNDS = AndroidUtil.getApplicationId() + ":SelectionModeTransition:view_bounds"

        fun runTransition(rootView: ViewGroup) {
            try {
                val transition = SelectionModeTransition()
                transition.setDuration(250)
                // Start values are captured now, and end values are captured at the next layout of
                // rootView.
                TransitionManager.beginDelayedTransition(rootView, transition)
            } catch (e: Exception) {
                // Fall back to a plain relayout when the transition can't be started
                rootView.requestLayout()
            }
        }
    }
}
