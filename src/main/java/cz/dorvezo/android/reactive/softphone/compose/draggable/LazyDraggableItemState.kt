/*
 * Bundles what item content receives: the item, its dragging flag, and the modifier and gestures
 * that attach drag handling.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable

import androidx.compose.ui.Modifier
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragGestures

data class LazyDraggableItemState<T>(
    val item: T,
    val isDragging: Boolean,
    val dragModifier: Modifier,
    val dragGestures: DragGestures,
)
