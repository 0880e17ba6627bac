package cz.dorvezo.android.reactive.softphone.compose.scroll

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import kotlin.ranges.coerceAtLeast

/**
 * Remembers [LazyListState] and updates [LazyListScrollProgressState] on first and next compositions.
 *
 * @receiver List state to resolve scroll offset and position.
 *
 * @return [LazyListScrollProgressState] with state read-only properties.
 */
@Composable
fun LazyListState.rememberScrollProgress(): LazyListScrollProgressState {
    return LazyListScrollProgressStateImpl(
        listState = this,
        offsetState = resolveScrollOffsetAsState(this),
        positionState = resolveScrollPositionAsState(this),
        scrollingState = resolveIsScrollingAsState(this)
    )
}

/**
 * Observes list scrolling progress and resolves scrolling offset that are simply extended by items count.
 *
 * @param state List state to be listened for scroll offset.
 *
 * @return State containing mutable value of [ScrollOffset].
 */
@Composable
private fun resolveScrollOffsetAsState(state: LazyListState): State<ScrollOffset> {
    // Keyed on the list state, so a new LazyListState rebuilds the derived state. derivedStateOf
    // only notifies readers when the resulting ScrollOffset changes.
    return remember(state) {
        derivedStateOf {
            // Average size of the visible items. With none visible it is 0, which avoids dividing
            // by zero.
            val itemSize = if (state.layoutInfo.visibleItemsInfo.isEmpty()) {
                0
            } else {
                state.layoutInfo.visibleItemsInfo.sumOf { it.size } / state.layoutInfo.visibleItemsInfo.size
            }

            // Estimate that treats every item as having the average size. For example, size 100,
            // first visible index 3 and item offset 40 give 340.
            val pixelOffset = itemSize * state.firstVisibleItemIndex + state.firstVisibleItemScrollOffset
            val viewportSize = state.layoutInfo.viewportEndOffset - state.layoutInfo.viewportStartOffset
            val pixelScrollMax = itemSize * state.layoutInfo.totalItemsCount
            ScrollOffset(pixelOffset, pixelOffset + viewportSize, pixelScrollMax)
        }
    }
}

/**
 * Observes list scrolling progress and resolves scrolling position.
 *
 * @param state List state to be listened for scroll position.
 *
 * @return State containing mutable value of [ScrollPosition].
 */
@Composable
private fun resolveScrollPositionAsState(state: LazyListState): State<ScrollPosition> {
    return remember(state) {
        derivedStateOf {
            ScrollPosition(
                positionTop = state.firstVisibleItemIndex,
                positionBottom = state.firstVisibleItemIndex + (state.layoutInfo.visibleItemsInfo.size - 1).coerceAtLeast(0),
                totalCount = state.layoutInfo.totalItemsCount
            )
        }
    }
}

/**
 * Observes if scroll is in progress.
 *
 * @param state List state to be listened for scroll in progress value.
 *
 * @return State containing mutable value whether list is currently scrolling or not.
 */
@Composable
private fun resolveIsScrollingAsState(state: LazyListState): State<Boolean> {
    return remember(state) {
        derivedStateOf {
            state.isScrollInProgress
        }
    }
}
