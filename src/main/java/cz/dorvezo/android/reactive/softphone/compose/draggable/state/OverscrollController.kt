/*
 * Scrolls a lazy draggable layout on its own while a dragged item reaches past the edge of the
 * viewport. tryStartOverScroll measures how far the dragged bounds in DragInfo pass the layout's
 * viewport end or start, with the side chosen by drag direction. If that overshoot is nonzero, it
 * launches one coroutine that repeatedly calls onOverScroll, measures again and scrolls the layout
 * at a speed scaled to the overshoot. The running job is kept in scrollJob, so repeated calls
 * during a drag reuse the same loop, and cancelOverscroll stops it.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable.state

import androidx.compose.foundation.gestures.scrollBy
import cz.dorvezo.android.reactive.softphone.compose.draggable.LazyDraggableItemLayoutState
import cz.dorvezo.android.reactive.softphone.compose.draggable.LazyDraggableLayoutState
import cz.dorvezo.android.reactive.softphone.compose.draggable.LazyDraggableLayoutState.LayoutDirection
import kotlin.math.absoluteValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class OverscrollController(
    private val scope: CoroutineScope,
    private val layoutState: LazyDraggableLayoutState,
    private val dragInfo: DragInfo,
    private val maxScrollSpeed: Float,
    private val onOverScroll: () -> Unit
) {
    /**
     * Holds the single auto-scroll loop. It is null when none has been started and after
     * cancelOverscroll.
     */
    private var scrollJob: Job? = null

    /**
     * Called as the drag changes. A zero overshoot cancels any running loop; otherwise a new loop
     * starts unless one is still active.
     */
    fun tryStartOverScroll() {
        var overscroll = evaluateOverscroll()
        if (evaluateOverscroll() == 0f) {
            cancelOverscroll()
            return
        }

        if (scrollJob?.isActive == true) return

        scrollJob = scope.launch {
            // Keep scrolling while the dragged item extends past the viewport edge.
            while (isActive && overscroll != 0f) {
                onOverScroll()

                overscroll = evaluateOverscroll()
                // Ends the loop when the dragged item has no layout info, so there is nothing to
                // scale the speed by.
                val itemLayout = dragInfo.itemLayout ?: break
                layoutState.scrollBy(evaluateScrollSpeed(overscroll, itemLayout))

                // Pauses 5 ms between steps, so scrolling runs as a series of small steps rather
                // than a tight loop.
                delay(5)
            }
        }
    }

    fun cancelOverscroll() {
        scrollJob?.cancel()
        scrollJob = null
    }

    /**
     * Returns a positive overshoot past the viewport end when dragging forward, a negative one
     * past the start when dragging backward, and 0 otherwise. For example, moving down with the
     * dragged bottom at 1050 and the viewport end at 1000 gives 50, while a bottom at 980 gives 0.
     */
    internal fun evaluateOverscroll(): Float {
        return when {
            dragDeltaOffset(dragInfo) > 0 -> {
                (dragViewPortEndOffset(dragInfo) - layoutState.viewportEndOffset).coerceAtLeast(0f)
            }

            dragDeltaOffset(dragInfo) < 0 -> {
                (draViewPortStartOffset(dragInfo) - layoutState.viewportStartOffset).coerceAtMost(0F)
            }

            else -> 0f
        }
    }

    /**
     * The sign follows the overshoot, and the size is maxScrollSpeed times the ratio. For example,
     * speed 20 with an overshoot of 30 on a 120-pixel item gives a ratio of 0.25 and a speed of 5,
     * or -5 for -30, before the directional limit clamps it.
     */
    internal fun evaluateScrollSpeed(
        overscroll: Float,
        itemLayout: LazyDraggableItemLayoutState
    ): Float {
        return when {
            overscroll > 0 -> {
                (maxScrollSpeed * evaluateScrollSpeedRatio(overscroll, itemLayout)).coerceAtMost(
                    evaluateMaxDownScrollSpeedLimit(itemLayout)
                )
            }

            overscroll < 0 -> {
                (-maxScrollSpeed * evaluateScrollSpeedRatio(
                    overscroll,
                    itemLayout
                )).coerceAtLeast(evaluateMaxUpScrollSpeedLimit(itemLayout))
            }

            else -> 0f
        }
    }

    /**
     * Overshoot relative to the item's size along the layout axis, capped at 1 so the unclamped
     * speed never exceeds maxScrollSpeed in magnitude.
     */
    private fun evaluateScrollSpeedRatio(
        overscroll: Float,
        itemLayout: LazyDraggableItemLayoutState
    ): Float = (overscroll.absoluteValue / viewPortSizeOffset(itemLayout)).coerceAtMost(1f)

    /**
     * Lower bound for backward speed: how far the item's end lies before the viewport end, always
     * zero or negative.
     */
    private fun evaluateMaxUpScrollSpeedLimit(itemLayout: LazyDraggableItemLayoutState): Float {
        return viewPortEndOffset(itemLayout).coerceAtMost(layoutState.viewportEndOffset) - layoutState.viewportEndOffset
    }

    /**
     * Upper bound for forward speed: the item's viewport start, raised to at least the layout's
     * viewport start.
     */
    private fun evaluateMaxDownScrollSpeedLimit(itemLayout: LazyDraggableItemLayoutState): Float {
        return viewPortStartOffset(itemLayout).coerceAtLeast(layoutState.viewportStartOffset)
    }

    /**
     * This and the helpers below read the x or y coordinate, depending on the layout direction,
     * from the drag or item geometry.
     */
    private fun dragDeltaOffset(info: DragInfo): Float {
        return when (layoutState.layoutDirection) {
            LayoutDirection.Horizontal -> info.dragDelta.x
            LayoutDirection.Vertical -> info.dragDelta.y
        }
    }

    private fun draViewPortStartOffset(info: DragInfo): Float {
        return when (layoutState.layoutDirection) {
            LayoutDirection.Horizontal -> info.dragViewPort.left
            LayoutDirection.Vertical -> info.dragViewPort.top
        }
    }

    private fun dragViewPortEndOffset(info: DragInfo): Float {
        return when (layoutState.layoutDirection) {
            LayoutDirection.Horizontal -> info.dragViewPort.right
            LayoutDirection.Vertical -> info.dragViewPort.bottom
        }
    }

    private fun viewPortSizeOffset(itemLayout: LazyDraggableItemLayoutState): Float {
        return when (layoutState.layoutDirection) {
            LayoutDirection.Horizontal -> itemLayout.size.width.toFloat()
            LayoutDirection.Vertical -> itemLayout.size.height.toFloat()
        }
    }

    private fun viewPortEndOffset(itemLayout: LazyDraggableItemLayoutState): Float {
        return when (layoutState.layoutDirection) {
            LayoutDirection.Horizontal -> itemLayout.viewPort.right
            LayoutDirection.Vertical -> itemLayout.viewPort.bottom
        }
    }

    private fun viewPortStartOffset(itemLayout: LazyDraggableItemLayoutState): Float {
        return when (layoutState.layoutDirection) {
            LayoutDirection.Horizontal -> itemLayout.viewPort.left
            LayoutDirection.Vertical -> itemLayout.viewPort.top
        }
    }
}
