/*
 * Runs a drag-and-drop reorder in a lazy layout. A drag starts from the key of a visible item.
 * Each drag step adds the axis-filtered movement to the shared drag info, then either reports a
 * move to the item under the dragged center or asks the overscroll controller to scroll.
 * Interrupting ends the drag, waits for any move animation, plays the restore animation and then
 * clears the drag info. List updates find the dragged item's index again by its key.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable.state

import androidx.compose.ui.geometry.Offset
import cz.dorvezo.android.reactive.softphone.compose.draggable.LazyDraggableItemLayoutState
import cz.dorvezo.android.reactive.softphone.compose.draggable.LazyDraggableLayoutState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MutableDragDropState(
    private val scope: CoroutineScope,
    private val layoutState: LazyDraggableLayoutState,
    private val dragAxis: Set<DragAxis>,
    private val onMove: (Int, Int) -> Unit,
    private val onDragStart: (Int) -> Unit,
    private val onDrag: (Int, Offset) -> Unit,
    private val onDragEnd: () -> Unit,
    private val onRestored: () -> Unit,
) : DragDropState {

    enum class DragAxis {
        X,
        Y
    }

    companion object {
        private const val DEFAULT_MAX_SCROLL_SPEED = 25f
    }

    /**
     * Target of the last reported move; interruption waits 300 ms for the animation only while
     * this is set.
     */
    private var dropIndex: Int? = null

    private val _dragInfo = MutableDragInfo(layoutState)
    override val dragInfo: DragInfo get() = _dragInfo

    private val _restoreInfo = MutableRestoreInfo()
    override val restoreInfo: RestoreInfo get() = _restoreInfo

    /**
     * Turning dragging off ends any drag in progress. After that, onDragStart returns early and
     * onDrag interrupts.
     */
    var dragEnabled: Boolean = true
        set(value) {
            if (!value) {
                onDragInterrupted()
            }
            field = value
        }

    /**
     * While scrolling at the edge, the controller reports a move to whatever item now lies under
     * the dragged center; with no such item the callback returns without moving.
     */
    private val overscrollController: OverscrollController =
        OverscrollController(
            scope = scope,
            layoutState = layoutState,
            dragInfo = _dragInfo,
            maxScrollSpeed = DEFAULT_MAX_SCROLL_SPEED
        ) { onDrop(findDropTarget()?.index ?: return@OverscrollController) }

    fun onDragStart(key: Any) {
        if (!dragEnabled) return
        if (dragInfo.isDragging) return
        // Only items that are currently laid out can start a drag, because their offset becomes
        // the starting position.
        val state = layoutState.visibleItems.firstOrNull { it.key == key }
        if (state == null) {
            /**
             * Item is no longer visible (scrolled out of screen)
             * drag&drop process interrupts itself
             */
            onDragInterrupted()
            return
        }
        onDragStart.invoke(state.index)
        _dragInfo.updateIndex(state.index)
        _dragInfo.updateInitialOffset(state.offset)
    }

    fun onDragInterrupted() {
        if (!dragInfo.isDragging) return
        onDragEnd.invoke()
        overscrollController.cancelOverscroll()
        // Drag info is cleared only after the restore, so onRestore still reads the dragged index
        // and the last offset.
        scope.launch {
            delay(
                when (dropIndex != null) {
                    true -> 300L /* Animation duration */
                    false -> 0L
                }
            )
            onRestore()
            _dragInfo.clear()
        }
    }

    fun onDrag(offset: Offset) {
        val dragInfo = dragInfo
        // A disabled state, no active drag or a missing item layout all end the gesture instead of
        // moving anything.
        if (!dragEnabled || !dragInfo.isDragging || dragInfo.itemLayout == null) {
            onDragInterrupted()
            return
        }
        // Movement on a disabled axis is dropped. For example, with only Y allowed, an offset of
        // (12, -5) adds (0, -5) to the delta.
        val x = if (DragAxis.X in dragAxis) offset.x else 0f
        val y = if (DragAxis.Y in dragAxis) offset.y else 0f
        _dragInfo.updateDragDelta(dragInfo.dragDelta + Offset(x, y))
        onDrag.invoke(dragInfo.itemIndex ?: -1, dragInfo.dragOffset)
        // Edge scrolling is only tried when no other visible item holds the dragged center.
        val dropTarget = findDropTarget()
        if (dropTarget != null) {
            onDrop(dropTarget.index)
        } else {
            overscrollController.tryStartOverScroll()
        }
    }

    fun onItemsUpdate(
        update: DraggableListSnapshot
    ) {
        // The drag state is read when the coroutine runs, not when the update arrives.
        scope.launch {
            val item = dragInfo.itemLayout ?: return@launch
            val itemKey = item.key ?: return@launch
            val itemIndex = dragInfo.itemIndex
            val itemNewIndex = update.indexOf(itemKey)
            layoutState.apply {
                // When the dragged item or the drop target is the first visible item, the current
                // first index and offset are requested again so the list holds its position across
                // the update.
                if (itemIndex == firstVisibleItemIndex) {
                    requestScrollToItem(
                        firstVisibleItemIndex,
                        firstVisibleItemScrollOffset
                    )
                } else if (dropIndex == firstVisibleItemIndex) {
                    requestScrollToItem(
                        firstVisibleItemIndex,
                        firstVisibleItemScrollOffset
                    )
                }
            }
            // A changed index means the reported move reached the list, so a later interruption
            // skips the 300 ms wait.
            if (itemIndex != itemNewIndex) {
                dropIndex = null
            }
            /* Update the index of the dragged item */
            _dragInfo.updateIndex(itemNewIndex)
        }
    }

    private fun onDrop(
        dropIndex: Int,
    ) {
        this.dropIndex = dropIndex
        // requireNotNull throws if no dragged index is known.
        onMove.invoke(requireNotNull(dragInfo.itemIndex), dropIndex)
    }

    private suspend fun onRestore() {
        // The dragged index is set before the animation starts from the last drag offset.
        // onRestored fires only after the animation ends and the restore info is reset.
        _restoreInfo.updateIndex(dragInfo.itemIndex)
        _restoreInfo.runRestoreAnimation(dragInfo.dragOffset)
        _restoreInfo.clear()
        onRestored.invoke()
    }

    private fun findDropTarget(): LazyDraggableItemLayoutState? {
        val dragItem = dragInfo.itemLayout ?: return null
        // The first other visible item whose viewport contains this center wins. For example,
        // dragging item 2 until its center enters item 3's bounds returns item 3.
        val dragCenter = dragInfo.dragViewPort.center
        return layoutState.visibleItems.firstOrNull {
            dragItem.index != it.index && it.viewPort.contains(dragCenter)
        }
    }
}
