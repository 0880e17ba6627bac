/*
 * Turns a shared drag-and-drop state into pointer-input modifiers for one keyed item. All three
 * builders return a plain Modifier when dragEnabled is false. Otherwise they install a
 * pointerInput with a handle that forwards drag events to the MutableDragDropState. The handle
 * reports the start together with the item key, then each drag offset, then the end or cancel.
 * onTouch starts a drag at once, onLongPress starts one only after a long press, and onDefined
 * passes the handle to caller-supplied gesture code.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragGestures
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.MutableDragDropState

/**
 * key is what onDragStart reports, so the state knows which item is being moved.
 */
internal class DragGesturesImpl(
    private val key: Any,
    private val dragDropState: MutableDragDropState,
) : DragGestures {

    /**
     * Both end and cancel map to onDragInterrupted, so the state treats a finished drag and a
     * cancelled one alike.
     */
    private class DragHandleImpl(
        private val key: Any,
        private val dragDropState: MutableDragDropState,
    ) : DragGestures.Handle {
        override fun onDrag(offset: Offset) = dragDropState.onDrag(offset = offset)

        override fun onDragStart() = dragDropState.onDragStart(key = key)

        override fun onDragEnd() = dragDropState.onDragInterrupted()

        override fun onDragCancel() = dragDropState.onDragInterrupted()
    }

    /**
     * dragEnabled is read when the modifier is built, not at each gesture.
     */
    override fun onTouch(): Modifier =
        if (dragDropState.dragEnabled) {
            // Keyed on dragDropState, so gesture detection restarts if a different state object is
            // supplied.
            Modifier.pointerInput(dragDropState) {
                DragHandleImpl(key = key, dragDropState = dragDropState).run {
                    detectDragGestures(
                        onDragStart = { onDragStart() },
                        onDragEnd = { onDragEnd() },
                        onDragCancel = { onDragCancel() },
                        onDrag = { change, offset ->
                            change.consume()
                            onDrag(offset = offset)
                        }
                    )
                }
            }
        } else {
            Modifier
        }

    override fun onLongPress(): Modifier =
        if (dragDropState.dragEnabled) {
            Modifier.pointerInput(dragDropState) {
                DragHandleImpl(key = key, dragDropState = dragDropState).run {
                    detectDragGesturesAfterLongPress(
                        onDragStart = { onDragStart() },
                        onDragEnd = { onDragEnd() },
                        onDragCancel = { onDragCancel() },
                        onDrag = { change, offset ->
                            change.consume()
                            onDrag(offset = offset)
                        }
                    )
                }
            }
        } else {
            Modifier
        }

    /**
     * The block receives the handle and must call its methods itself, because nothing here invokes
     * them.
     */
    override fun onDefined(block: suspend PointerInputScope.(DragGestures.Handle) -> Unit): Modifier =
        if (dragDropState.dragEnabled) {
            Modifier.pointerInput(dragDropState) {
                block(DragHandleImpl(key = key, dragDropState = dragDropState))
            }
        } else {
            Modifier
        }
}
