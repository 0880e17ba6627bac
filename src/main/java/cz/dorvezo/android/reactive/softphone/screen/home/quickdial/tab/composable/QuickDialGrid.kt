/*
 * Renders quick-dial entries from a paging source as a fixed three-column lazy grid whose cells
 * can be reordered by dragging while edit mode is on. The grid's scroll state feeds a vertical
 * drag-drop state, and each move looks up the dragged entry and reports it with its target index
 * through onItemIndexed, so the caller does the actual reordering. Each loaded cell wraps a
 * QuickDialGridItem in a clipping box and shows the entry's blf state only outside edit mode. Each
 * cell also hosts a popup menu driven by the shared item-menu state. Two previews render the grid
 * with empty paging data, one per mode.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.composable

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.draggable.draggable
import cz.dorvezo.android.reactive.softphone.compose.draggable.rememberVerticalDragDropState
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.menu.PopupMenu
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.data.QuickDialItem
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.viewmodel.QuickDialViewModel

import kotlinx.coroutines.flow.flowOf

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun QuickDialsGrid(
    items: LazyPagingItems<QuickDialItem>,
    editMode: Boolean,
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(0.dp),
    itemMenu: QuickDialViewModel.ItemMenuUiState? = null,
    connection: NestedScrollConnection? = null,
    onItemClick: (QuickDialItem) -> Unit = {},
    onItemLongClick: (QuickDialItem) -> Unit = {},
    onItemIndexed: (QuickDialItem, Int) -> Unit = { _, _ -> },
) {
    val gridState = rememberLazyGridState()

    // Dragging works only while editMode is true. The onMove lambda is remembered against items
    // and onItemIndexed, so it is rebuilt when either changes. If items[from] is null because that
    // slot has not loaded yet, the move is dropped without a callback. For example, moving the
    // entry at index 4 to index 1 calls onItemIndexed(entry, 1).
    val dragDropState = gridState.rememberVerticalDragDropState(
        enabled = editMode,
        onMove = remember(items, onItemIndexed) {
            { from: Int, to: Int ->
                items[from]?.let { onItemIndexed(it, to) }
            }
        },
    )

    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier
            .then(if (connection != null) Modifier.nestedScroll(connection) else Modifier),
        state = gridState,
        contentPadding = values
    ) {
        draggable(dragDropState = dragDropState) {
            items(
                items,
                key = QuickDialItem::id
            ) { item ->
                if (item != null) {
                    // The box clips the cell to a circle while it is being dragged and to a
                    // rectangle otherwise. The drag modifier comes from the draggable scope.
                    GridItemDecoration(
                        modifier = item.dragModifier,
                        circular = item.isDragging
                    ) {
                        QuickDialGridItem(
                            displayName = item.item.displayName,
                            modifier = Modifier
                                .combinedClickable(
                                    onLongClick = remember(onItemLongClick, item) {
                                        { onItemLongClick(item.item) }
                                    },
                                    onClick = remember(onItemClick, item) {
                                        { onItemClick(item.item) }
                                    }
                                ),
                            descriptor = item.item.avatar?.rememberImageImageRequestExt(),
                            showBlf = !item.isDragging,
                            gestures = if (editMode) item.dragGestures else null,
                            state = when (editMode) {
                                // The blf flow is collected only outside edit mode, starting from
                                // null. A missing flow, or edit mode, leaves state null.
                                false -> item.item.blf?.collectAsStateWithLifecycle(null)?.value
                                true -> null
                            }
                        )

                        // An open item menu is closed as soon as the item is dragged
                        if (item.isDragging) {
                            itemMenu?.onDismiss?.invoke()
                        }

                        // The same itemMenu value goes to every cell, together with this entry's
                        // id, to build the cell's popup state.
                        val popupMenuState = rememberPopupMenuState(
                            state = itemMenu,
                            itemId = item.item.id
                        )

                        // Dismissing forwards to the shared onDismiss, which does nothing when no
                        // menu state is passed. The lambda is remembered per itemMenu value.
                        PopupMenu(
                            state = popupMenuState,
                            onDismiss = remember(itemMenu) {
                                { itemMenu?.onDismiss?.invoke() }
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Box wrapper that applies the caller's modifier first and then clips everything drawn by content
 * to the chosen shape.
 */
@Composable
private fun GridItemDecoration(
    modifier: Modifier = Modifier,
    circular: Boolean = false,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier.clip(if (circular) CircleShape else RectangleShape)
    ) { content() }
}


/**
 * Preview of the grid with no entries and edit mode off, rendered in both light and dark setups.
 */
@Composable
@Preview
fun QuickDialsGridPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) = scope.preview { QuickDialsGrid(
    items = flowOf(PagingData.empty<QuickDialItem>()).collectAsLazyPagingItems(),
    editMode = false
) }

/**
 * Same empty preview with edit mode on, so drag handling is enabled.
 */
@Composable
@Preview
fun QuickDialsGridEditPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) = scope.preview { QuickDialsGrid(
    items = flowOf(PagingData.empty<QuickDialItem>()).collectAsLazyPagingItems(),
    editMode = true
) }
