/*
 * Lets the user drag over a container to jump a lazy list to the matching item and hands the
 * slider content the drag state. Pointer gestures feed onFastScroll, which turns the pointer
 * position into an item index, stores the offset and index together and asks the list to scroll
 * there. The final release clears both. The slider reads all of this through the scope, including
 * a ratio frame. While dragging, the frame follows the pointer within the box constraints;
 * otherwise it comes from the list's scroll progress.
 */
package cz.dorvezo.android.reactive.softphone.compose.scroll

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Constraints

import kotlin.ranges.ClosedFloatingPointRange

/**
 * Binds a fast scroll progress slider to a lazy list.
 *
 * [fastScrollFrame] is the size of the [LazyListFastScrollerScope.scrollRatioFrame] while the slider is being dragged by user.
 *
 * @param state Lazy list state the dragging progress is bound to
 */
@Composable
fun LazyListFastScroller(
    state: LazyListState,
    modifier: Modifier = Modifier,
    fastScrollFrame: Float = .1f,
    fastScrollProgressSlider: @Composable LazyListFastScrollerScope.() -> Unit,
) {
    val scrollProgressState = state.rememberScrollProgress()
    // Derived from layoutInfo, so readers recompose only when the list orientation changes, not on
    // every layout pass.
    val orientationState = remember(state) { derivedStateOf { state.layoutInfo.orientation } }
    val fastScrollOffsetState = remember(state) { mutableStateOf<Offset?>(null) }
    val fastScrollPositionState = remember(state) { mutableStateOf<Int?>(null) }
    // True exactly while a pointer offset is stored, so it flips together with the offset that
    // onFastScroll and onFastScrollEnd write.
    val isFastScrollingState = remember(state) { derivedStateOf { fastScrollOffsetState.value != null } }
    // A negative index means the list is empty; the event is then ignored and any previous offset
    // and position stay as they were.
    val onFastScroll: (Offset) -> Unit = { offset: Offset ->
        val newPosition = resolveFastScrollPosition(state, offset)
        if (newPosition >= 0) {
            fastScrollOffsetState.value = offset
            fastScrollPositionState.value = newPosition
            state.fastScrollTo(newPosition)
        }
    }
    val onFastScrollEnd: () -> Unit = {
        fastScrollOffsetState.value = null
        fastScrollPositionState.value = null
    }

    BoxWithConstraints(
        modifier = modifier.fastScrollable(
            scrollProgressState = scrollProgressState,
            onFastScroll = onFastScroll,
            onFastScrollEnd = onFastScrollEnd
        )
    ) {
        val constraints = constraints
        val orientation = orientationState.value
        // Keyed on constraints and orientation so that resizing or rotating rebuilds the derived
        // frame with the new bounds.
        val scrollRatioFrameState = remember(scrollProgressState, fastScrollOffsetState, constraints, orientation) {
            derivedStateOf {
                fastScrollOffsetState.value?.let { fastScrollOffset: Offset ->
                    evaluateFastScrollRatioRange(fastScrollOffset, fastScrollFrame, constraints, orientationState.value)
                } ?: scrollProgressState.scrollOffset.scrollOffsetRatioFrame
            }
        }
        val scope = LazyListFastScrollerScopeImp(
            scrollRatioFrameState = scrollRatioFrameState,
            isFastScrollingState = isFastScrollingState,
            fastScrollOffsetState = fastScrollOffsetState,
            fastScrollPositionState = fastScrollPositionState,
            boxWithConstraintsScope = this,
        )
        scope.fastScrollProgressSlider()
    }
}

private fun LazyListState.fastScrollTo(index: Int) {
    // Requests the item at the start of the viewport on the next layout without suspending, so it
    // can run directly from the pointer callback.
    requestScrollToItem(index)
}

/**
 * Maps the offset along the list axis to an item index, or -1 when the list is empty.
 */
private fun resolveFastScrollPosition(state: LazyListState, offset: Offset): Int {
    val orientation = state.layoutInfo.orientation
    val totalItemsCount = state.layoutInfo.totalItemsCount
    val offsetInOrientationAxis = when (orientation) {
        Orientation.Horizontal -> offset.x
        Orientation.Vertical -> offset.y
    }
    // For example, y = 450 in a 900 px viewport with 20 items gives 0.5 × 20 = 10. A y of 900
    // gives 20, which is clamped to 19, and a negative offset is clamped to 0.
    return if (totalItemsCount > 0) {
        val viewportEndOffset = state.layoutInfo.viewportEndOffset

        (offsetInOrientationAxis / viewportEndOffset * totalItemsCount)
            .toInt()
            .coerceIn(0..<totalItemsCount)
    } else {
        -1
    }
}

private fun evaluateFastScrollRatioRange(
    offset: Offset,
    fastScrollFrame: Float,
    constraints: Constraints,
    orientation: Orientation
): ClosedFloatingPointRange<Float> {
    val offsetInOrientationAxis: Float
    val maxFastScrollSize: Float
    when (orientation) {
        Orientation.Horizontal -> {
            offsetInOrientationAxis = offset.x
            maxFastScrollSize = constraints.maxWidth.toFloat()
        }
        Orientation.Vertical -> {
            offsetInOrientationAxis = offset.y
            maxFastScrollSize = constraints.maxHeight.toFloat()
        }
    }
    // For example, y = 300 with maxHeight 1000 and a frame of 0.1 gives a start of 0.3 and an end
    // of 0.4.
    val ratioRangeStart = (offsetInOrientationAxis / maxFastScrollSize).coerceIn(0f..1f)
    // Near the end the frame shrinks: a start of 0.98 gives an end of 1.08, clamped to 1.0. The
    // lower bound keeps the end at least fastScrollFrame when the start is 0.
    val ratioRangeEnd = (ratioRangeStart + fastScrollFrame).coerceIn(fastScrollFrame, 1f)
    return ratioRangeStart..ratioRangeEnd
}

private fun Modifier.fastScrollable(
    scrollProgressState: LazyListScrollProgressState,
    onFastScroll: (Offset) -> Unit,
    onFastScrollEnd: () -> Unit
) = pointerInput(scrollProgressState) {
    awaitEachGesture {
        // Each event is handled before checking whether any pointer is still pressed,
        // so the final release reaches onFastScrollEnd.
        do {
            val event = awaitPointerEvent()
            event.changes.forEach { pointerInputChange: PointerInputChange ->
                when (event.type) {
                    PointerEventType.Press, PointerEventType.Move -> onFastScroll(pointerInputChange.position)
                    PointerEventType.Release -> onFastScrollEnd()
                }
                // Consuming every change keeps other pointer handlers from also reacting to the
                // drag.
                pointerInputChange.consume()
            }
        } while (event.changes.any { pointerInputChange -> pointerInputChange.pressed })
    }
}
