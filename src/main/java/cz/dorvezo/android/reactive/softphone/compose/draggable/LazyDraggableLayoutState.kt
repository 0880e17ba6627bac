/*
 * Abstracts a scrollable lazy layout for dragging. It exposes the positions of visible items, the
 * first visible item and its offset, the viewport bounds along the layout direction, and a request
 * to scroll to an item.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable

import androidx.compose.foundation.gestures.ScrollableState

interface LazyDraggableLayoutState : ScrollableState {
    enum class LayoutDirection {
        Horizontal,
        Vertical,
    }
    val visibleItems: List<LazyDraggableItemLayoutState>
    val firstVisibleItemIndex: Int
    val firstVisibleItemScrollOffset: Float
    val viewportStartOffset: Float
    val viewportEndOffset: Float
    val layoutDirection: LayoutDirection

    fun requestScrollToItem(
        index: Int,
        offset: Float,
    )
}
