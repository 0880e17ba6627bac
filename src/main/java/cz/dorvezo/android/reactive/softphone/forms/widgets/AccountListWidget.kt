/*
 * Shows a card of accounts, read from a StateFlow of UiState, with optional title, section
 * headers, an empty placeholder and account rows that can be reordered by dragging a handle. The
 * state is collected with lifecycle awareness, and each list entry is wrapped by the drag-drop
 * helper, which supplies a drag modifier, a dragging flag and gestures for that entry. Taps and
 * long-presses on a row go to the select and edit callbacks, and moves go out as from/to indices.
 * The displayed order changes only when the caller publishes a new UiState; the preview does this
 * by applying debounced moves to its own copy of the list.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.draggable.draggable
import cz.dorvezo.android.reactive.softphone.compose.draggable.rememberVerticalDragDropState
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragDropState
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragGestures
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragGestures.Companion.dragOnTouch
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroCard
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme.FormsText
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.AccountListViewModel
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.update

/**
 * Displays a list of accounts with support for drag-and-drop reordering and editing.
 *
 * @param uiState the current state of the accounts list.
 * @param onEditItem called when an account item is long-clicked.
 * @param onSelectItem called when an account item is clicked.
 * @param onMoveItem called with the source and target index when an item is moved.
 */
@Composable
public fun AccountListWidget(
    uiState: StateFlow<AccountListViewModel.UiState>,
    onEditItem: (AccountListViewModel.AccountItem) -> Unit = {},
    onSelectItem: (AccountListViewModel.AccountItem) -> Unit = {},
    onItemClick: (AccountListViewModel.AccountItem) -> Unit = {},
    onMoveItem: (from: Int, to: Int) -> Unit = { _, _ -> }
) {
    // Collection pauses while the lifecycle is below STARTED, and each new emission recomposes the
    // whole widget with the latest value.
    val uiStateValue by uiState.collectAsStateWithLifecycle()

    Column {
        AcroCard(modifier = Modifier.fillMaxWidth()) {
            // A null title skips the header, so the card then starts directly with the list.
            uiStateValue.title?.let {
                FormsTheme.Title(
                    it,
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 4.dp)
                        .align(Alignment.CenterHorizontally)
                )
            }

            val lazyListState = rememberLazyListState()
            // The drag-drop state wraps the same lazyListState the LazyColumn uses, so it can map
            // pointer positions to visible entries; onMove only forwards indices and never
            // reorders anything itself.
            val listState: DragDropState = lazyListState.rememberVerticalDragDropState(
                onMove = { from, to -> onMoveItem(from, to) }
            )
            // Capping the height at the screen height gives the lazy list a finite maximum height
            // inside the card.
            LazyColumn(
                modifier = Modifier
                    .heightIn(max = LocalConfiguration.current.screenHeightDp.dp)
                    .background(AcroTheme.colors.background),
                state = lazyListState,
                contentPadding = PaddingValues(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                draggable(listState) {
                    // Keys keep the drag state and item animations attached to the same account
                    // across reorders; LazyColumn throws if two entries share a key, so keys must
                    // be unique in accountItems.
                    items(uiStateValue.accountItems, key = { it.key }) { itemState ->
                        val animatedElevation by
                        animateDpAsState(if (itemState.isDragging) 4.dp else 0.dp, label = "")
                        // The dragged entry's shadow animates from 0 to 4 dp, lifting it visually
                        // above its neighbours while it moves.
                        Surface(
                            modifier = Modifier.then(itemState.dragModifier),
                            color = AcroTheme.colors.background,
                            shadowElevation = animatedElevation
                        ) {
                            // The callbacks receive itemState.item rather than the smart-cast
                            // item, so they get the general AccountItem type.
                            when (val item = itemState.item) {
                                is AccountListViewModel.AccountItem.Option -> {
                                    AccountListItem(
                                        option = item,
                                        gestures = itemState.dragGestures,
                                        onSelect = { onSelectItem(itemState.item) },
                                        onEdit = { onEditItem(itemState.item) }
                                    )
                                }

                                is AccountListViewModel.AccountItem.SectionDecorator -> {
                                    // Section labels are translation requests resolved to text at
                                    // composition time.
                                    AccountsSectionHeader(
                                        item.label.rememberString()
                                    )
                                }

                                is AccountListViewModel.AccountItem.EmptyDecorator -> {
                                    // EmptyDecorator entries always show the shared "empty"
                                    // translation, regardless of any data on the item.
                                    AccountsEmptyPlaceHolder()
                                }
                            }
                        }
                    }
                }
            }
        }

        // The description is drawn below the card, outside its surface.
        uiStateValue.description?.let {
            FormsTheme.Description(
                it,
                modifier = Modifier
                    .padding(start = 20.dp, top = 4.dp, end = 4.dp, bottom = 4.dp)
            )
        }
    }
}

/**
 * Non-interactive header row for a group of accounts.
 */
@Composable
private fun AccountsSectionHeader(
    label: String
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = label,
            modifier = Modifier.padding(16.dp),
            style = FormsTheme.contentTextLight
        )
    }
}

/**
 * Placeholder row for an EmptyDecorator entry.
 */
@Composable
private fun AccountsEmptyPlaceHolder() {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = TextKey.empty.rememberString(), modifier = Modifier.padding(16.dp),
            style = FormsTheme.contentText
        )
    }
}

/**
 * One account row: label, optional default marker and a drag handle at the end.
 */
@Composable
@OptIn(ExperimentalFoundationApi::class)
private fun AccountListItem(
    option: AccountListViewModel.AccountItem.Option,
    gestures: DragGestures,
    onSelect: () -> Unit,
    onEdit: () -> Unit
) {
    // A tap calls onSelect and a long-press calls onEdit, both attached to the whole row.
    Row(
        modifier = Modifier
            .padding(start = 8.dp)
            .combinedClickable(onClick = onSelect, onLongClick = onEdit),
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // Weight 1 gives the label area all remaining width, which keeps the drag handle pinned to
        // the row's end.
        Row(
            modifier = Modifier.weight(1.0f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = option.label.rememberString(),
                modifier = Modifier.padding(4.dp)
            )

            // The default marker appears only for an option whose isDefault flag is set.
            if (option.isDefault) {
                Text(text = TextKey.default_lbl.rememberString())
            }
        }
        val painter = painterResource(R.drawable.ic_drag_handle)
        val contentDescription = TextKey.drag_handle_content_description.rememberString()
        val tint = AcroTheme.colors.onSurface
        // The drag gestures are attached only to this icon, so a drag starts from the handle
        // rather than from the row.
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier
                .padding(10.dp)
                .dragOnTouch(gestures),
            tint = tint
        )
    }
}

@Composable
fun AccountListWidgetPreview() {
    // Pairs an immutable UiState snapshot with the shared move flow; reportMove just writes the
    // latest pair into that flow.
    class PreviewDataSource(
        val uiState: AccountListViewModel.UiState,
        private val moveEvents: MutableStateFlow<Pair<Int, Int>>
    ) {

        fun reportMove(from: Int, to: Int) {
            // A MutableStateFlow skips a value equal to its current one, so reporting the same
            // pair twice in a row emits once.
            moveEvents.update { Pair(from, to) }
        }
    }

    // Sample list of 12 entries: header at index 0, options "1" to "5" at 1 to 5 with "1" as
    // default, header at 6, options "6" to "10" at 7 to 11.
    val uiState = AccountListViewModel.UiState(
        FormsText(TranslationRequest.raw("Title")),
        FormsText(
            TranslationRequest.raw("Description")
        ),
        buildList {
            add(
                AccountListViewModel.AccountItem.SectionDecorator(
                    TranslationRequest.raw("Enabled accounts")
                )
            )
            repeat(5) {
                add(
                    AccountListViewModel.AccountItem.Option(
                        (it + 1).toString(),
                        TranslationRequest.raw("account${it + 1}"),
                        it == 0
                    )
                )
            }
            add(
                AccountListViewModel.AccountItem.SectionDecorator(
                    TranslationRequest.raw("Disabled accounts")
                )
            )
            repeat(5) {
                add(
                    AccountListViewModel.AccountItem.Option(
                        (it + 5 + 1).toString(),
                        TranslationRequest.raw("account${it + 5 + 1}"),
                        false
                    )
                )
            }


        }
    )
    // The initial Pair(0, 0) also reaches the collector; moving index 0 to index 0 removes and
    // reinserts the header in place, leaving the order unchanged.
    val moveEvents = remember { MutableStateFlow(Pair(0, 0)) }
    // A new instance is built on every recomposition, but produceState uses only the first one as
    // its initial value.
    val dataSourceState = PreviewDataSource(uiState, moveEvents)
    val dataSource by produceState(dataSourceState) {
        // If moves arrive less than 100 ms apart, only the last one of the burst is applied.
        moveEvents.debounce(100)
            .collect { move ->
                val dataSource = value
                // Worked example for move (1, 3): [H, 1, 2, 3, 4, 5] loses "1" to become [H, 2, 3,
                // 4, 5], then inserting at 3 gives [H, 2, 3, 1, 4, 5].
                val items = dataSource.uiState.accountItems.toMutableList()
                val removedItem = items[move.first]
                // Removal is by equality, so it drops the first entry equal to the one read at
                // move.first.
                items.remove(removedItem)
                items.add(move.second, removedItem)
                value = PreviewDataSource(
                    dataSource.uiState.copy(accountItems = items),
                    moveEvents
                )
            }
    }
    // Wraps the current snapshot so each recomposition after an applied move hands the widget the
    // reordered list.
    val uiStateFlow = MutableStateFlow(dataSource.uiState)

    // Only moves are wired up here; select and edit keep their default no-op callbacks.
    AccountListWidget(
        uiState = uiStateFlow,
        onMoveItem = { from, to ->
            dataSource.reportMove(from, to)
        })
}
