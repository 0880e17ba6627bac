package cz.dorvezo.android.reactive.softphone.compose.draggable.state

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

interface DragGestures {

    fun onTouch(): Modifier

    fun onLongPress(): Modifier

    /**
     * The block receives a Handle and must call its start, drag, cancel and end methods itself.
     */
    fun onDefined(block: suspend PointerInputScope.(Handle) -> Unit): Modifier

    /**
     * Handle for dragging the item.
     */
    interface Handle {

        fun onDragStart()

        /**
         * MutableDragDropState.onDrag treats its offset as a step and adds it to the accumulated
         * delta.
         */
        fun onDrag(offset: Offset)

        fun onDragCancel()

        fun onDragEnd()
    }

    /**
     * These helpers only chain the gesture modifier after the receiver, so modifier order still
     * applies.
     */
    companion object {

        /**
         * Modifier for dragging the item on touch.
         */
        fun Modifier.dragOnTouch(
            dragGestures: DragGestures
        ): Modifier = this then dragGestures.onTouch()

        /**
         * Modifier for dragging the item on long press.
         */
        fun Modifier.dragOnLongPress(
            dragGestures: DragGestures
        ): Modifier = this then dragGestures.onLongPress()

        /**
         * Modifier for dragging the item on predefined conditions.
         * @param block behaviour for dragging the item.
         *  Gives handle for dragging the item.
         *  Handle has to be connected with drag gestures.
         *  Handle is bound to the item. Do not use handle in pointer input block.
         */
        fun Modifier.dragOnDefined(
            dragGestures: DragGestures,
            block: suspend PointerInputScope.(Handle) -> Unit
        ): Modifier = this then dragGestures.onDefined(block)
    }
}
