/*
 * Connects the drag-and-drop state to lazy lists and grids, and shows it working in previews. A
 * remember function on a LazyListState or LazyGridState builds one MutableDragDropState. It fixes
 * the layout direction and the drag axes, and sends drag events to the caller's latest callbacks.
 * The draggable extensions cast that state back to its mutable form. They then run the caller's
 * item block inside a scope that gives each item its drag modifier and gestures. The previews feed
 * the resulting index moves into a debounced flow, which reorders a sample list.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragDropState
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragGestures
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragGestures.Companion.dragOnTouch
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.MutableDragDropState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce

/**
 * The dragDropState must be the object returned by one of the remember functions below, because
 * asMutable casts it to MutableDragDropState. Any other DragDropState implementation fails the
 * cast with a ClassCastException. The content block runs against a wrapper that holds both this
 * list scope and the mutable state.
 */
fun LazyListScope.draggable(
    dragDropState: DragDropState,
    content: LazyDraggableItemsScope<LazyItemScope>.() -> Unit,
) {
    val mutableDragDropState = dragDropState.asMutable()
    content(LazyDraggableListItemsScopeImpl(this, mutableDragDropState))
}

/**
 * This is the grid version of the list extension above, with the same cast precondition. Here the
 * items get a LazyGridItemScope instead of a LazyItemScope.
 */
fun LazyGridScope.draggable(
    dragDropState: DragDropState,
    content: LazyDraggableItemsScope<LazyGridItemScope>.() -> Unit,
) {
    val mutableDragDropState = dragDropState.asMutable()
    content(LazyDraggableGridItemsScopeImpl(this, mutableDragDropState))
}

@Composable
fun LazyListState.rememberHorizontalDragDropState(
    enabled: Boolean = true,
    onDragStart: (index: Int) -> Unit = {},
    onDrag: (index: Int, offset: Offset) -> Unit = { _, _ -> },
    onDragEnd: () -> Unit = {},
    onDragCancel: () -> Unit = {},
    onMove: (Int, Int) -> Unit,
): DragDropState {
    // rememberUpdatedState lets the lambdas captured once inside remember always call the
    // callbacks from the latest composition. Without it, the state would keep calling the first
    // onMove it was given, or it would have to be rebuilt each time a new lambda arrives.
    val currentOnMove by rememberUpdatedState(onMove)
    val currentOnDragStart by rememberUpdatedState(onDragStart)
    val currentOnDrag by rememberUpdatedState(onDrag)
    val currentOnDragEnd by rememberUpdatedState(onDragEnd)
    val currentOnDragCancel by rememberUpdatedState(onDragCancel)
    val coroutineScope = rememberCoroutineScope()
    // The state is rebuilt only when this LazyListState changes. The coroutine scope and the
    // layout direction are captured once, at that creation. A horizontal list drags along the X
    // axis only.
    val dragDropState =
        remember(this) {
            MutableDragDropState(
                coroutineScope,
                asLayoutState(LazyDraggableLayoutState.LayoutDirection.Horizontal),
                setOf(MutableDragDropState.DragAxis.X),
                { from, to -> currentOnMove(from, to) },
                { index -> currentOnDragStart(index) },
                { index, offset -> currentOnDrag(index, offset) },
                { currentOnDragEnd() },
                { currentOnDragCancel() }
            )
        }
    // This runs on every recomposition, so toggling enabled takes effect without rebuilding the
    // state.
    dragDropState.dragEnabled = enabled
    return dragDropState
}

@Composable
fun LazyListState.rememberVerticalDragDropState(
    enabled: Boolean = true,
    onDragStart: (index: Int) -> Unit = {},
    onDrag: (index: Int, offset: Offset) -> Unit = { _, _ -> },
    onDragEnd: () -> Unit = {},
    onDragCancel: () -> Unit = {},
    onMove: (Int, Int) -> Unit,
): DragDropState {
    val currentOnMove by rememberUpdatedState(onMove)
    val currentOnDragStart by rememberUpdatedState(onDragStart)
    val currentOnDrag by rememberUpdatedState(onDrag)
    val currentOnDragEnd by rememberUpdatedState(onDragEnd)
    val currentOnDragCancel by rememberUpdatedState(onDragCancel)
    val coroutineScope = rememberCoroutineScope()
    // This mirrors the horizontal list version, but uses the vertical layout direction and allows
    // drag only along the Y axis.
    val dragDropState =
        remember(this) {
            MutableDragDropState(
                coroutineScope,
                asLayoutState(LazyDraggableLayoutState.LayoutDirection.Vertical),
                setOf(MutableDragDropState.DragAxis.Y),
                { from, to -> currentOnMove(from, to) },
                { index -> currentOnDragStart(index) },
                { index, offset -> currentOnDrag(index, offset) },
                { currentOnDragEnd() },
                { currentOnDragCancel() }
            )
        }
    dragDropState.dragEnabled = enabled
    return dragDropState
}

/**
 * Grids default to both axes, so an item can follow the finger across rows and columns. Because
 * remember is keyed only on the grid state, a different axes set passed in a later composition is
 * not applied to the existing state.
 */
@Composable
fun LazyGridState.rememberHorizontalDragDropState(
    enabled: Boolean = true,
    axes: Set<MutableDragDropState.DragAxis> =
        setOf(MutableDragDropState.DragAxis.X, MutableDragDropState.DragAxis.Y),
    onDragStart: (index: Int) -> Unit = {},
    onDrag: (index: Int, offset: Offset) -> Unit = { _, _ -> },
    onDragEnd: () -> Unit = {},
    onDragCancel: () -> Unit = {},
    onMove: (Int, Int) -> Unit,
): DragDropState {
    val currentOnMove by rememberUpdatedState(onMove)
    val currentOnDragStart by rememberUpdatedState(onDragStart)
    val currentOnDrag by rememberUpdatedState(onDrag)
    val currentOnDragEnd by rememberUpdatedState(onDragEnd)
    val currentOnDragCancel by rememberUpdatedState(onDragCancel)
    val coroutineScope = rememberCoroutineScope()
    val dragDropState =
        remember(this) {
            MutableDragDropState(
                coroutineScope,
                asLayoutState(LazyDraggableLayoutState.LayoutDirection.Horizontal),
                axes,
                { from, to -> currentOnMove(from, to) },
                { index -> currentOnDragStart(index) },
                { index, offset -> currentOnDrag(index, offset) },
                { currentOnDragEnd() },
                { currentOnDragCancel() }
            )
        }
    dragDropState.dragEnabled = enabled
    return dragDropState
}

/**
 * Unlike the other three functions, onMove comes before the optional callbacks here. A caller
 * passing arguments by position must follow this order, while the previews pass onMove by name.
 */
@Composable
fun LazyGridState.rememberVerticalDragDropState(
    enabled: Boolean = true,
    axes: Set<MutableDragDropState.DragAxis> =
        setOf(MutableDragDropState.DragAxis.X, MutableDragDropState.DragAxis.Y),
    onMove: (Int, Int) -> Unit,
    onDragStart: (index: Int) -> Unit = {},
    onDrag: (index: Int, offset: Offset) -> Unit = { _, _ -> },
    onDragEnd: () -> Unit = {},
    onDragCancel: () -> Unit = {},
): DragDropState {
    val currentOnMove by rememberUpdatedState(onMove)
    val currentOnDragStart by rememberUpdatedState(onDragStart)
    val currentOnDrag by rememberUpdatedState(onDrag)
    val currentOnDragEnd by rememberUpdatedState(onDragEnd)
    val currentOnDragCancel by rememberUpdatedState(onDragCancel)
    val coroutineScope = rememberCoroutineScope()
    val dragDropState =
        remember(this) {
            MutableDragDropState(
                coroutineScope,
                asLayoutState(LazyDraggableLayoutState.LayoutDirection.Vertical),
                axes,
                { from, to -> currentOnMove(from, to) },
                { index -> currentOnDragStart(index) },
                { index, offset -> currentOnDrag(index, offset) },
                { currentOnDragEnd() },
                { currentOnDragCancel() }
            )
        }
    dragDropState.dragEnabled = enabled
    return dragDropState
}

private fun DragDropState.asMutable(): MutableDragDropState = this as MutableDragDropState

@Composable
private fun rememberItemsPreviewSource(count: Int = 50): State<PreviewItemsSource> {
    // The range 0..count is inclusive, so the default count of 50 yields 51 items, with keys 0 to
    // 50. The list is rebuilt on each composition, but produceState uses only the first initial
    // value.
    val initList = (0..count).map { PreviewItemUiState(it, "Item $it") }
    // The flow is remembered, so every PreviewItemsSource built here shares the same move channel.
    // Its seed pair 0 to 0 is collected first and leaves the list unchanged, since item 0 is
    // removed and put back at index 0.
    val itemsMove = remember { MutableStateFlow<Pair<Int, Int>>(0 to 0) }
    val initState =
        PreviewItemsSource(
            initList,
            itemsMove,
        )
    // The producer keeps the current list in value. Each assignment publishes a new
    // PreviewItemsSource that recomposes readers of the returned State.
    return produceState(initState) {
        // Applies the reported moves to the list once they settle
        itemsMove.debounce(100L).collect { move ->
            val items = value.items.toMutableList()
            // The item is taken out at the first index and inserted at the second. For example,
            // with [A, B, C, D] and the move 1 to 3, B is removed, giving [A, C, D], and then
            // added at index 3, giving [A, C, D, B]. A target beyond the shortened list's size
            // makes add throw.
            val previousItem = items[move.first]
            items.remove(previousItem)
            items.add(move.second, previousItem)
            value =
                PreviewItemsSource(
                    items,
                    itemsMove,
                )
        }
    }
}

@Composable
internal fun PreviewItemRow(state: PreviewItemUiState, modifier: Modifier, gestures: DragGestures) {
    // The caller's modifier is applied first, so the drag modifier from the draggable scope wraps
    // the fixed 70 dp height and the white background.
    Row(
        modifier = Modifier.then(modifier).height(70.dp).fillMaxWidth().background(Color.White),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the text take all width not used by the handle icon.
        Text(text = state.content, modifier = Modifier.weight(1f))
        // Only the icon button starts a drag, through dragOnTouch. Its onClick is empty, so the
        // button is just a drag handle.
        IconButton(onClick = {}, modifier = Modifier.dragOnTouch(gestures)) {
            Icon(imageVector = Icons.Default.Menu, contentDescription = null)
        }
    }
}

@Composable
internal fun PreviewItemColumn(state: PreviewItemUiState, modifier: Modifier, gestures: DragGestures) {
    // fillMaxHeight makes each column item fill the cross size that the row or grid line gives it.
    Column(
        modifier = Modifier.then(modifier).fillMaxWidth().fillMaxHeight().background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = state.content)
        IconButton(onClick = {}, modifier = Modifier.dragOnTouch(gestures)) {
            Icon(imageVector = Icons.Default.Menu, contentDescription = null)
        }
    }
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun LazyColumnDraggablePreview() {
    val state = rememberItemsPreviewSource()
    val lazyState = rememberLazyListState()
    // onMove is remembered on the State holder, so the callback keeps one identity across
    // recompositions. It reads state.value when called, so it always reports against the current
    // list.
    val verticalDragDropState =
        lazyState.rememberVerticalDragDropState(
            onMove = remember(state) { { from: Int, to: Int -> state.value.reportMove(from, to) } }
        )
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = lazyState,
        content =
            remember(verticalDragDropState, state) {
                {
                    draggable(verticalDragDropState) {
                        // The item key from the model keeps each item's identity and drag position
                        // tied to the item, not its index, while the list is reordered.
                        items(
                            state.value.items,
                            { it.key },
                            { itemState ->
                                PreviewItemRow(state = itemState.item, itemState.dragModifier, itemState.dragGestures)
                            }
                        )
                    }
                }
            },
    )
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun LazyRowDraggablePreview() {
    val state = rememberItemsPreviewSource()
    val lazyState = rememberLazyListState()
    // A LazyRow pairs the horizontal drag state, which drags along X only, with full-height column
    // items.
    val horizontalDragDropState =
        lazyState.rememberHorizontalDragDropState(
            onMove = remember(state) { { from: Int, to: Int -> state.value.reportMove(from, to) } }
        )
    LazyRow(
        state = lazyState,
        content =
            remember(horizontalDragDropState, state) {
                {
                    draggable(horizontalDragDropState) {
                        items(
                            state.value.items,
                            { it.key },
                            { itemState ->
                                PreviewItemColumn(state = itemState.item, itemState.dragModifier, itemState.dragGestures)
                            }
                        )
                    }
                }
            },
    )
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun LazyVerticalGridDraggablePreview() {
    val state = rememberItemsPreviewSource()
    val lazyState = rememberLazyGridState()
    // The grid defaults allow drag on both axes, so items can move across the three fixed columns
    // as well as down the grid.
    val verticalDragDropState =
        lazyState.rememberVerticalDragDropState(
            onMove = remember(state) { { from: Int, to: Int -> state.value.reportMove(from, to) } }
        )
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        state = lazyState,
        content =
            remember(verticalDragDropState, state) {
                {
                    draggable(verticalDragDropState) {
                        items(
                            state.value.items,
                            { it.key },
                            { itemState ->
                                PreviewItemColumn(state = itemState.item, itemState.dragModifier, itemState.dragGestures)
                            }
                        )
                    }
                }
            },
    )
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun LazyHorizontalGridDraggablePreview() {
    val state = rememberItemsPreviewSource()
    val lazyState = rememberLazyGridState()
    // The horizontal grid lays out three fixed rows and scrolls sideways. It uses the horizontal
    // layout direction, with the default X and Y axes.
    val horizontalDragDropState =
        lazyState.rememberHorizontalDragDropState(
            onMove = remember(state) { { from: Int, to: Int -> state.value.reportMove(from, to) } }
        )
    LazyHorizontalGrid(
        rows = GridCells.Fixed(3),
        state = lazyState,
        content =
            remember(horizontalDragDropState, state) {
                {
                    // The row item fills the grid cell's width and keeps its own 70 dp height.
                    draggable(horizontalDragDropState) {
                        items(
                            state.value.items,
                            { it.key },
                            { itemState ->
                                PreviewItemRow(state = itemState.item, itemState.dragModifier, itemState.dragGestures)
                            }
                        )
                    }
                }
            },
    )
}
