package cz.dorvezo.softphone.call.pip

import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.transition.ChangeTransform
import androidx.transition.TransitionManager
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.softphone.call.pip.PipExt.getRect
import cz.dorvezo.util.Units
import kotlin.math.abs

/**
 * Allows floating the video preview view across screen and clipping it to the edges.
 *
 * Video preview view will travel towards the edge it is closest to inside the set margin.
 * Edge clipping will follow the entrance of the other edge automatically so you can expect for instance  that when video preview based on the left edge will appear slightly from left and it will follow your finger as long as you decide to move it towards the other edge.
 */
class PictureInPictureViewFloatingBehavior(
    /** Translation of the view to be managed */
    private var translation: PointF = PointF(),
) : View.OnTouchListener {

    // Container for touch input
    private var touchInput = PointF()

    fun applyTo(view: View) {
        view.translationX = translation.x
        view.translationY = translation.y
        view.setOnTouchListener(this)
    }

    fun removeFrom(view: View) {
        view.translationX = 0f
        view.translationY = 0f
        view.setOnTouchListener(null)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Raw screen coordinates do not change as the view itself is translated during the drag.
        val touchEvent = PointF(event.rawX, event.rawY)

        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchInput = touchEvent
                true
            }

            MotionEvent.ACTION_MOVE -> {
                // Delta is previous minus current. A finger moving from x=100 to x=130 gives -30,
                // and moveView subtracts it, so the translation grows by 30.
                val delta = PointF(touchInput.x, touchInput.y)
                    .apply { offset(-touchEvent.x, -touchEvent.y) }
                touchInput = touchEvent
                moveView(v, delta)
                true
            }

            // ACTION_CANCEL falls to the else branch, so a cancelled drag does not snap.
            MotionEvent.ACTION_UP -> {
                // The transition must start before the move so ChangeTransform animates it. If the
                // parent is not a ViewGroup, runCatching drops the animation and the snap still
                // happens.
                runClipTransition(v)
                moveView(v, getClipToClosestAnchor(v))
                true
            }

            else -> false
        }
    }

    private fun moveView(view: View, movement: PointF) {
        translation = PointF(translation.x, translation.y)
            .apply { offset(-movement.x, -movement.y) }

        view.translationX = translation.x
        view.translationY = translation.y
    }

    private fun runClipTransition(view: View) {
        runCatching {
            val parent = view.parent as ViewGroup
            val transition = ChangeTransform().apply {
                addTarget(view)
                setDuration(250L)
            }
            TransitionManager.beginDelayedTransition(parent, transition)
        }
    }

    /**
     * Returns how much should be the view clipped based on current position.
     *
     * @return how translation of X and Y part of current position needs to be adjusted
     */
    private fun getClipToClosestAnchor(view: View): PointF {
        val canvasMargin = Units.dp(10f)

        val canvasMarginRect = Rect(
                canvasMargin,
                canvasMargin,
                AndroidUtil.getScreenWidth() - canvasMargin,
                AndroidUtil.getScreenHeight() - canvasMargin
        )
        val viewRect = view.getRect()

        val leftDistance: Int = viewRect.left - canvasMarginRect.left
        val rightDistance: Int = canvasMarginRect.right - viewRect.right
        val topDistance: Int = viewRect.top - canvasMarginRect.top
        val bottomDistance: Int = canvasMarginRect.bottom - viewRect.bottom

        // With width 100: sticking out 25 or more past a side margin hides 80 of it. Otherwise the
        // view snaps to the nearer horizontal margin.
        val clipLeft = view.width * 0.25
        val clipRight = view.width * 0.8

        // X anchor computation
        val x: Number = when {
            // With leftDistance -40, x is 40. Subtracting it puts the left edge 80 past the
            // margin, leaving 20 visible.
            leftDistance <= -clipLeft -> leftDistance + clipRight
            rightDistance <= -clipLeft -> -(clipRight - abs(rightDistance))
            abs(leftDistance) <= abs(rightDistance) -> leftDistance
            else -> -rightDistance
        }

        // Y anchor computation
        val y: Number = if (topDistance < 0) topDistance
        else if (bottomDistance < 0) -bottomDistance else 0f

        // moveView subtracts this value. Vertically the view is only pulled back inside the
        // margins and never snapped.
        return PointF(x.toFloat(), y.toFloat())
    }
}
