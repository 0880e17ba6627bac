/*
 * Shows a paged list of quick-dial entries that can be reordered by dragging in edit mode, with
 * per-row popup menus and, outside edit mode, a live BLF indicator. QuickDialsList ties a
 * drag-drop state to the lazy list state and wraps each row in ListItemDecoration, which lifts the
 * dragged row and draws dividers between rows. A finished move leaves through onItemAt with the
 * moved item and its target index. Row taps, long presses and the dial action each go to their own
 * callback. Two previews render the list from preview paging data, one in normal mode and one in
 * edit mode.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.composable

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.draggable.draggable
import cz.dorvezo.android.reactive.softphone.compose.draggable.rememberVerticalDragDropState
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.compose.widgets.menu.PopupMenu
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.data.QuickDialItem
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.viewmodel.QuickDialViewModel

@Composable
internal fun QuickDialsList(
    items: LazyPagingItems<QuickDialItem>,
    editMode: Boolean,
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(0.dp),
    itemMenu: QuickDialViewModel.ItemMenuUiState? = null,
    connection: NestedScrollConnection? = null,
    onItemLongClick: (QuickDialItem) -> Unit = {},
    onItemClick: (QuickDialItem) -> Unit = {},
    onDialActionClick: (QuickDialItem) -> Unit = {},
    onItemAt: (QuickDialItem, Int) -> Unit = { _, _ -> },
) {
    val lazyListState = rememberLazyListState()
    // Dragging is enabled only when editMode is true. onMove reads the item at the source index
    // from the paging items and reports it with the destination index, so moving row 2 to row 5
    // calls onItemAt(items[2], 5). If that slot is not loaded yet, the lookup yields null and no
    // call is made. The lambda is remembered on items and onItemAt, so it keeps the same identity
    // between recompositions.
    val verticalDragDropState = lazyListState.rememberVerticalDragDropState(
        enabled = editMode,
        onMove = remember(items, onItemAt) { { from: Int, to: Int -> items[from]?.let { onItemAt(it, to) } } },
    )

    // The nested scroll modifier is added only when a connection is given. The content lambda is
    // remembered against every value it reads, so it is rebuilt only when one of them changes.
    LazyColumn(
        modifier = modifier.then(connection?.let { Modifier.nestedScroll(it) } ?: Modifier),
        state = lazyListState,
        contentPadding = values,
        content = remember(
            verticalDragDropState,
            items,
            editMode,
            onItemLongClick,
            onItemClick,
            onDialActionClick,
            itemMenu,
        ) {
            {
                draggable(verticalDragDropState) {
                    // Rows are keyed by id, so each row keeps its composition state while the list
                    // is reordered.
                    items(items, key = { it.id }) { item ->
                        run {
                            // isFooter looks up the item's position in the current snapshot and
                            // compares it with the last index. Only the last loaded row counts as
                            // the footer, and it gets a full-width divider.
                            ListItemDecoration(
                                modifier = item.dragModifier,
                                isDragging = item.isDragging,
                                isFooter = items.itemSnapshotList.indexOf(item.item) ==
                                    items.itemSnapshotList.lastIndex,
                            ) {
                                val itemData = item.item
                                val displayName = itemData.displayName
                                val descriptor = itemData.avatar?.let { rememberImageImageRequestExt(it) }
                                // In edit mode no BLF state is collected, so the indicator is
                                // hidden. An item without a BLF flow also gives null, and so does
                                // a flow that has not emitted yet, because null is the initial
                                // value.
                                val blfState: BlfIndicatorState? =
                                    if (editMode) null else itemData.blf?.collectAsStateWithLifecycle(null)?.value

                                // Drag handles are passed only in edit mode. A tap or long press
                                // on the whole row goes to onItemClick or onItemLongClick, while
                                // the dial action goes to onDialActionClick.
                                QuickDialListItem(
                                    descriptor = descriptor,
                                    displayName = displayName,
                                    gestures = if (editMode) item.dragGestures else null,
                                    state = blfState,
                                    modifier = Modifier.fillMaxWidth().combinedClickable(
                                        onLongClick = remember(onItemLongClick, item) {
                                            { onItemLongClick(item.item) }
                                        },
                                        onClick = remember(onItemClick, item) { { onItemClick(item.item) } },
                                    ),
                                    onClick = remember(onDialActionClick, item) {
                                        { onDialActionClick(item.item) }
                                    },
                                )

                                // The menu state comes from the shared itemMenu and this row's id.
                                // Dismissing the menu calls itemMenu's onDismiss when itemMenu is
                                // present.
                                val popupMenuState = rememberPopupMenuState(itemMenu, item.item.id)
                                val onDismiss: () -> Unit = remember(itemMenu) { { itemMenu?.onDismiss?.invoke() } }
                                PopupMenu(state = popupMenuState, onDismiss = onDismiss)
                            }
                        }
                    }
                }
            }
        },
    )
}

/**
 * Handles the decoration of the list items, including drag state and divider rendering.
 */
@Composable
private fun ListItemDecoration(
    modifier: Modifier = Modifier,
    isDragging: Boolean = false,
    isFooter: Boolean = false,
    itemContent: @Composable () -> Unit,
) {
    // Elevation animates from 0 to 4 dp when a drag starts and back to 0 when it ends, which lifts
    // the dragged row above its neighbours.
    val elevation by animateDpAsState(
        targetValue = if (isDragging) 4.dp else 0.dp,
        label = "",
    )

    Surface(
        modifier = Modifier.then(modifier),
        shadowElevation = elevation,
        color = AcroTheme.colors.surface,
    ) {
        Column(
            modifier = Modifier,
        ) {
            itemContent()

            // The dragged row has no divider. Other rows have one that is inset by 80 dp, except
            // the footer, which has no inset.
            if (isDragging.not()) {
                HorizontalDivider(
                    modifier = Modifier.padding(start = if (isFooter) 0.dp else 80.dp),
                    thickness = 1.dp,
                    color = AcroTheme.colors.onSurfaceVariant,
                )
            }
        }
    }
}

@Composable
fun QuickDialsListPreview(@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit) = preview(scope) {
    // Renders the list with preview data in normal mode, with drag disabled and BLF state
    // collected.
    QuickDialsList(
        items = QuickDialPreviewUtil.quickDialPagingFlow().collectAsLazyPagingItems(),
        editMode = false,
    )
}

@Composable
fun QuickDialsListEditPreview(@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit) = preview(scope) {
    // Renders the same data in edit mode, with drag handles shown and no BLF state.
    QuickDialsList(
        items = QuickDialPreviewUtil.quickDialPagingFlow().collectAsLazyPagingItems(),
        editMode = true,
    )
}
