package cz.dorvezo.android.reactive.softphone.compose.draggable.state

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import cz.dorvezo.android.reactive.softphone.compose.draggable.LazyDraggableItemLayoutState

interface DragInfo {
    /**
     * Only itemIndex decides dragging, so itemLayout can be null while this is true.
     */
    val isDragging: Boolean get() = itemIndex != null

    /**
     * Index of the dragged item.
     */
    val itemIndex: Int?

    /**
     * Layout state of the dragged item.
     */
    val itemLayout: LazyDraggableItemLayoutState?

    /**
     * Delta of the drag from the initial position.
     */
    val dragDelta: Offset

    /**
     * Absolute offset of the dragged item in the viewport.
     */
    val dragOffset: Offset

    /**
     * Absolute offset of the viewport in which the dragged item is located.
     */
    val dragViewPort: Rect
}
