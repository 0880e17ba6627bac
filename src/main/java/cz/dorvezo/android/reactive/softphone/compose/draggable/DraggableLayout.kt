/*
 * Adapts Compose LazyListState and LazyGridState, and their per-item info, to
 * LazyDraggableLayoutState and LazyDraggableItemLayoutState, so drag-and-drop code works with
 * lists and grids through one interface. Scrolling is delegated to the wrapped state through
 * ScrollableState by this, while viewport bounds, first-visible scroll offsets and item geometry
 * are converted from integers to floats. Every property is a getter that reads the underlying
 * state on each access, so the adapters follow the live layout rather than a snapshot. List items
 * report a single main-axis offset and size, which are spread onto two axes; grid items already
 * report both axes.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.toSize

/**
 * Provides [LazyDraggableLayoutState] from [LazyListState]
 */
fun LazyListState.asLayoutState(
    direction: LazyDraggableLayoutState.LayoutDirection
): LazyDraggableLayoutState = object : LazyDraggableLayoutState, ScrollableState by this {
    // The direction is stored as passed in and is not read from the list's own orientation.
    override val layoutDirection = direction

    // Each read builds a fresh list of item wrappers; the direction decides which axis receives
    // each list item's offset.
    override val visibleItems
        get() = layoutInfo.visibleItemsInfo
            .map { it.asLayoutState(layoutDirection) }

    override val viewportEndOffset: Float
        get() = layoutInfo.viewportEndOffset.toFloat()

    override val viewportStartOffset: Float
        get() = layoutInfo.viewportStartOffset.toFloat()

    override val firstVisibleItemIndex: Int
        get() = this@asLayoutState.firstVisibleItemIndex

    override val firstVisibleItemScrollOffset: Float
        get() = this@asLayoutState.firstVisibleItemScrollOffset.toFloat()

    // The float offset is truncated toward zero, so 37.9 scrolls to 37.
    override fun requestScrollToItem(index: Int, offset: Float) =
        this@asLayoutState.requestScrollToItem(index, offset.toInt())
}

/**
 * Provides [LazyDraggableLayoutState] from [LazyGridState]
 */
fun LazyGridState.asLayoutState(
    direction: LazyDraggableLayoutState.LayoutDirection
): LazyDraggableLayoutState = object : LazyDraggableLayoutState, ScrollableState by this {
    override val layoutDirection = direction

    // Grid items need no direction, since their offsets already carry x and y.
    override val visibleItems
        get() = layoutInfo.visibleItemsInfo
            .map { it.asLayoutState() }

    override val viewportEndOffset: Float
        get() = layoutInfo.viewportEndOffset.toFloat()

    override val viewportStartOffset: Float
        get() = layoutInfo.viewportStartOffset.toFloat()

    override val firstVisibleItemIndex: Int
        get() = this@asLayoutState.firstVisibleItemIndex

    override val firstVisibleItemScrollOffset: Float
        get() = this@asLayoutState.firstVisibleItemScrollOffset.toFloat()

    override fun requestScrollToItem(index: Int, offset: Float) =
        this@asLayoutState.requestScrollToItem(index, offset.toInt())
}

fun LazyListItemInfo.asLayoutState(
    direction: LazyDraggableLayoutState.LayoutDirection
): LazyDraggableItemLayoutState {
    return object : LazyDraggableItemLayoutState {
        override val key: Any
            get() = this@asLayoutState.key

        override val index: Int
            get() = this@asLayoutState.index

        /**
         * Only the main axis carries the offset: in Vertical layout an item offset of 240 yields
         * Offset(0, 240), and in Horizontal it yields Offset(240, 0).
         */
        override val offset: Offset
            // TODO: If viewport grows in both vertical and horizontal what happens?!
            get() = Offset(
                if (direction == LazyDraggableLayoutState.LayoutDirection.Horizontal)
                    this@asLayoutState.offset.toFloat() else 0f,
                if (direction == LazyDraggableLayoutState.LayoutDirection.Vertical)
                    this@asLayoutState.offset.toFloat() else 0f
            )

        /**
         * A list item reports only its main-axis length, so that value fills both width and
         * height, and a size of 96 yields Size(96, 96).
         */
        override val size: Size
            get() = Size(
                this@asLayoutState.size.toFloat(),
                this@asLayoutState.size.toFloat()
            )
    }
}

fun LazyGridItemInfo.asLayoutState() = object : LazyDraggableItemLayoutState {
    override val key: Any
        get() = this@asLayoutState.key

    override val index: Int
        get() = this@asLayoutState.index

    // Converts the grid item's IntOffset one component at a time, so (120, 300) becomes
    // Offset(120f, 300f).
    override val offset: Offset
        get() = this@asLayoutState.offset.run { Offset(x.toFloat(), y.toFloat()) }

    // toSize converts the IntSize width and height to floats unchanged.
    override val size: Size
        get() = this@asLayoutState.size.toSize()
}
