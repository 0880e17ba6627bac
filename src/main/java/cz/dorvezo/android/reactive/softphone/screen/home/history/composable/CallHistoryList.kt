/*
 * Renders a paged call history as a lazy list whose rows are grouped by day. Each row is wrapped
 * so that the first call of a day gets top space and the last call of a day gets a full-width
 * divider. A decorator layer draws a sticky day header over the list, built from the item at each
 * visible index. Taps, long taps, selection changes and recording taps all go to the caller's
 * callbacks. Day boundaries are found by comparing an item's time with its neighbours in the
 * current snapshot using isSameDay.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.composable

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.items
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.decorator.LazyListDecorator
import cz.dorvezo.android.reactive.softphone.compose.decorator.StickyHeader
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroDivider
import cz.dorvezo.android.reactive.softphone.screen.home.history.data.CallHistoryItem
import cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel.CallHistoryDecorator
import cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel.CallHistoryViewModel
import cz.dorvezo.commons.isSameDay

/**
 * Edit mode is on whenever editMode is non-null. onSelectedChange reuses onItemClick, so toggling
 * a checkbox and tapping a row reach the caller through the same callback.
 */
@Composable
fun CallHistoryList(
    items: LazyPagingItems<CallHistoryItem>,
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    values: PaddingValues = PaddingValues(0.dp),
    editMode: CallHistoryViewModel.EditModeUiState? = null,
    onItemClick: (CallHistoryItem) -> Unit = {},
    onItemLongClick: (CallHistoryItem) -> Unit = {},
    onRecordingClick: ((CallHistoryItem) -> Unit)? = null,
) {
    val context = LocalContext.current
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        LazyColumn(
            state = state,
            contentPadding = values,
        ) {
            items(
                items,
                key = { item -> item.id }
            ) { item ->
                if (item == null) return@items
                // Null placeholders return before this point and render nothing, so only loaded
                // items are compared with their neighbours.
                val isHeader = items.rememberIsHeader(item)
                val isFooter = items.rememberIsFooter(item)
                ItemDecoration(
                    isHeader = isHeader,
                    isFooter = isFooter,
                    modifier = Modifier.animateItem()
                ) {
                    val isEditMode = editMode != null
                    // A null editMode or a null selectedItems both give false, so nothing looks
                    // selected outside edit mode.
                    val isSelected = editMode?.selectedItems?.contains(item.id) == true
                    val modifier = Modifier.combinedClickable(
                        onLongClick = { onItemLongClick(item) },
                        onClick = { onItemClick(item) },
                    )
                    CallHistoryListItemContent(
                        item = item,
                        editMode = isEditMode,
                        selected = isSelected,
                        modifier = modifier,
                        onSelectedChange = { onItemClick(item) },
                        onRecordingClicked = onRecordingClick?.let {
                            // Keyed on the callback and the item, so the row gets the same lambda
                            // across recompositions until either one changes. When
                            // onRecordingClick is null, no recording handler is passed at all.
                            remember(it, item) { { it(item) } }
                        }
                    )
                }
            }
        }
        // Section headers with the day of the calls, drawn over the list
        LazyListDecorator(
            state,
            remember(items, context) {
                { itemInfo: LazyListItemInfo ->
                    items.itemSnapshotList.getOrNull(itemInfo.index)?.let { item ->
                        CallHistoryDecorator.CallHistorySectionDecoration(
                            item.timeString.toTranslationRequest(context)
                        )
                    }
                }
            }
        ) {
            StickyHeader {
                // The decoration comes from the lambda above, built from the item's timeString. An
                // index beyond the loaded snapshot gives null there.
                CallListItemDayHeader(decoration, Modifier.fillMaxWidth())
            }
        }
    }
}

/**
 * Stacks 40dp of top space for the first call of a day, then the row content, then a divider. The
 * divider is inset 80dp from the start, except after the last call of a day, where it spans the
 * full width.
 */
@Composable
private fun ItemDecoration(
    isHeader: Boolean,
    isFooter: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isHeader) {
            Spacer(Modifier.height(40.dp))
        }
        content()
        AcroDivider(Modifier.padding(start = if (isFooter) 0.dp else 80.dp))
    }
}

/**
 * True when the item is the first one of its day.
 */
@Composable
fun LazyPagingItems<CallHistoryItem>.rememberIsHeader(item: CallHistoryItem): Boolean {
    // The index is a remember key, so the flag is recomputed when the item shifts position, for
    // example after newer calls are prepended. At index 0, getOrNull(-1) is null, so the first
    // item is always a header.
    val index = itemSnapshotList.indexOf(item)
    return remember(item, index) {
        val list = itemSnapshotList
        list.getOrNull(list.indexOf(item) - 1)
            ?.let { it.time.isSameDay(item.time).not() }
            ?: true
    }
}

/**
 * True when the item is the last one of its day.
 */
@Composable
fun LazyPagingItems<CallHistoryItem>.rememberIsFooter(item: CallHistoryItem): Boolean {
    // Keyed on the snapshot itself, so any snapshot change recomputes the flag. The last loaded
    // item has no successor and counts as a footer, even if the next page continues the same day.
    val list = itemSnapshotList
    return remember(item, list) {
        val current = itemSnapshotList
        current.getOrNull(current.indexOf(item) + 1)
            ?.let { it.time.isSameDay(item.time).not() }
            ?: true
    }
}

/**
 * Preview entry whose setup variants are supplied by PreviewLightDark.
 */
@Composable
fun CallHistoryFilterScreenPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit
) = preview(setup) {
}
