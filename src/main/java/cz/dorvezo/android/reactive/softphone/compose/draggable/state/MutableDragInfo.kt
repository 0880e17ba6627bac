/*
 * Tracks a drag gesture in Compose snapshot state: the dragged item's index, the initial offset
 * and the accumulated drag delta. On each read, the item's layout is looked up among the layout
 * state's visible items. So dragOffset returns Offset.Zero and dragViewPort returns Rect.Zero
 * whenever that item is not visible. Callers set each value through the update methods, and clear
 * resets all three together.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import cz.dorvezo.android.reactive.softphone.compose.draggable.LazyDraggableItemLayoutState
import cz.dorvezo.android.reactive.softphone.compose.draggable.LazyDraggableLayoutState

class MutableDragInfo(
    private val layoutState: LazyDraggableLayoutState,
) : DragInfo {

    private var _index by mutableStateOf(null as Int?)
    override val itemIndex: Int?
        get() = _index

    private var _initialOffset by mutableStateOf(Offset.Zero)

    private var _dragDelta by mutableStateOf(Offset.Zero)
    override val dragDelta: Offset
        get() = _dragDelta

    override val itemLayout: LazyDraggableItemLayoutState?
        get() {
            return layoutState.visibleItems.firstOrNull { it.index == itemIndex }
        }

    override val dragOffset: Offset
        get() {
            val layout = itemLayout ?: return Offset.Zero
            // Subtracting the item's current layout offset means that if the list moves the item,
            // the drag offset changes to compensate. For example, an initial offset of (0,100), a
            // delta of (0,30) and a layout at (0,100) give (0,30). If the item's layout shifts to
            // (0,80), the result becomes (0,50).
            return _initialOffset + _dragDelta - layout.offset
        }

    override val dragViewPort: Rect
        get() {
            val layout = itemLayout ?: return Rect.Zero
            return Rect(layout.offset + dragOffset, layout.size)
        }

    fun updateIndex(index: Int?) {
        _index = index
    }

    fun updateInitialOffset(offset: Offset) {
        _initialOffset = offset
    }

    fun updateDragDelta(delta: Offset) {
        _dragDelta = delta
    }

    fun clear() {
        _index = null
        _initialOffset = Offset.Zero
        _dragDelta = Offset.Zero
    }
}
