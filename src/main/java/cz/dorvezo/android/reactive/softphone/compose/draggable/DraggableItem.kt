/*
 * Wraps one lazy list or lazy grid item so its content runs with a LazyDraggableItemState holding
 * the item, whether it is being dragged, a placement modifier and a DragGesturesImpl built from
 * the item key. Both overloads read the shared MutableDragDropState and compare the item's index
 * with dragInfo.itemIndex and restoreInfo.index. asModifier picks an offset modifier for the
 * dragged or restoring item, and every other item falls back to animateItem.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.zIndex

import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragDropState
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.MutableDragDropState

@Composable
fun <T> LazyItemScope.DraggableItem(
    dragDropState: MutableDragDropState,
    key: Any,
    item: T,
    index: Int,
    content: @Composable LazyDraggableItemState<T>.() -> Unit
) {
    // The match is by position, so index must be the item's current index in the list or grid, not
    // its index in some other ordering.
    val isDragging = index == dragDropState.dragInfo.itemIndex
    // Only items that are neither dragged nor restoring get animateItem; the other two get the
    // manual translation from asModifier.
    val modifier = asModifier(dragDropState, index) ?: Modifier.animateItem()
    val gestures = DragGesturesImpl(key, dragDropState)
    content(LazyDraggableItemState(item, isDragging, modifier, gestures))
}

@Composable
fun <T> LazyGridItemScope.DraggableItem(
    dragDropState: MutableDragDropState,
    key: Any,
    item: T,
    index: Int,
    content: @Composable LazyDraggableItemState<T>.() -> Unit
) {
    val isDragging = index == dragDropState.dragInfo.itemIndex
    // Same selection as the list overload, applied to grid items.
    val modifier = asModifier(dragDropState, index) ?: Modifier.animateItem()
    val gestures = DragGesturesImpl(key, dragDropState)
    content(LazyDraggableItemState(item, isDragging, modifier, gestures))
}

/**
 * Lifts the restored or dragged item above its siblings and offsets it; returns null for other items.
 */
private fun asModifier(dragDropState: DragDropState, itemIndex: Int): Modifier? {
    val dragInfo = dragDropState.dragInfo
    val isDragging = itemIndex == dragInfo.itemIndex
    val restoreInfo = dragDropState.restoreInfo
    // The restore check runs first, so an index matching both restoreInfo.index and
    // dragInfo.itemIndex gets the restore offset, not the drag offset.
    if (itemIndex == restoreInfo.index) {
        return Modifier
            .zIndex(1f)
            .graphicsLayer {
                // With no restore animation running, translation stays zero, but zIndex still
                // lifts the item while its index equals restoreInfo.index.
                if (restoreInfo.isAnimationRunning) {
                    restoreInfo.offset.run {
                        translationX = x
                        translationY = y
                    }
                }
            }
    } else if (isDragging) {
        // For example, a dragOffset of (12, -40) draws the item 12 px right and 40 px up.
        return Modifier
            .zIndex(1f)
            .graphicsLayer { dragInfo.dragOffset.run { translationX = x; translationY = y } }
    }
    return null
}
