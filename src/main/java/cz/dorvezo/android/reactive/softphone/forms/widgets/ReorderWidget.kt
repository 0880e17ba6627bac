/*
 * Renders a card holding a drag-to-reorder list of ReorderViewModel items, plus small row
 * composables for section headers, an empty placeholder and a single item with an optional drag
 * handle. ReorderWidget collects the UiState flow, shows the optional title inside the card and
 * the optional description below it, and forwards each drag move as a (from, to) pair to its
 * onMove callback. The widget never reorders the list itself; a new order appears only when the
 * caller pushes a new UiState. The preview shows that loop by applying each reported move to its
 * own list and feeding the result back in.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.draggable.draggable
import cz.dorvezo.android.reactive.softphone.compose.draggable.rememberVerticalDragDropState
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragGestures
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DragGestures.Companion.dragOnTouch
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroCard
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.ReorderViewModel
import cz.dorvezo.android.reactive.ui.R

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.update

/**
 * Widget that displays a list of [ReorderViewModel.ReorderItem] that can be reordered.
 */
@Composable
fun ReorderWidget(uiState: StateFlow<ReorderViewModel.UiState>,
                  onMove: (Int, Int) -> Unit = { _, _ -> }) {
    // Collection follows the lifecycle, so updates pushed into the flow while the owner is stopped
    // are not drawn until it is started again.
    val uiStateValue by uiState.collectAsStateWithLifecycle()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AcroCard(modifier = Modifier.fillMaxWidth()) {
            // A null title leaves no space at all; a non-null one is centred with small vertical
            // padding.
            uiStateValue.title?.let { FormsTheme.Title(it, modifier = Modifier.padding(top = 16.dp, bottom = 5.dp).align(Alignment.CenterHorizontally)) }

            // The drag state is built on this same list state, so the drag logic and the
            // LazyColumn see the same scroll position and visible items.
            val lazyListState = rememberLazyListState()
            // The widget's own onMove is passed through unchanged, so the caller decides how
            // indices map onto its list.
            val draggableState = lazyListState.rememberVerticalDragDropState(
                onMove = { from, to -> onMove(from, to) }
            )
            // Height is capped at the screen height
            LazyColumn(
                state = lazyListState,
                modifier = Modifier
                    .heightIn(max = LocalConfiguration.current.screenHeightDp.dp)
                    .background(AcroTheme.colors.background),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(all = 8.dp),
            ) {
                draggable(draggableState) {
                    // Keying rows by item key lets the lazy list keep each row's identity while
                    // its position changes, instead of matching rows by index.
                    items(uiStateValue.reorderItems, key = { it.key }) {
                        // Only options get the drag handle; section rows pass null gestures.
                        ReorderWidgetItemContent(it)
                    }
                }
            }
        }
        // The description sits outside the card, with a wider start padding than its other sides.
        uiStateValue.description?.let { FormsTheme.Description(it, modifier = Modifier.padding(start = 20.dp, top = 5.dp, end = 5.dp, bottom = 5.dp)) }
    }
}

/**
 * Plain full-width row with a single padded line of section text in the light content style.
 */
@Composable
fun SectionHeader(title: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(16.dp),
            style = FormsTheme.contentTextLight
        )
    }
}

/**
 * Shows the translated empty text in the regular content style, with the same padding as
 * SectionHeader.
 */
@Composable
fun EmptyPlaceHolder() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = rememberString(TextKey.empty),
            modifier = Modifier.padding(16.dp),
            style = FormsTheme.contentText
        )
    }
}

/**
 * Lays out the item's own content with, when gestures are given, a drag handle at the end of the
 * row.
 */
@Composable
internal fun Item(item: ReorderViewModel.ReorderItem, gestures: DragGestures? = null) {
    Row(
        modifier = Modifier.padding(start = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the content all width the handle does not use, which keeps the handle
        // pinned to the trailing edge.
        Box(modifier = Modifier.weight(1f), propagateMinConstraints = false){
            with(item.content) { ComposeWidget() }
        }

        // With null gestures no icon is added, so the row has no drag handle.
        gestures?.let {
            Icon(
                painter = painterResource(R.drawable.ic_drag_handle),
                contentDescription = rememberString(TextKey.drag_handle_content_description),
                modifier = Modifier
                    .padding(10.dp)
                    .dragOnTouch(gestures),
                tint = AcroTheme.colors.onSurface,
            )
        }
    }
}

/**
 * Builds twelve rows: an Enabled header, option1 to option5, a Disabled header, then option6 to
 * option10.
 */
@Preview
@Composable
fun ReorderWidgetPreview() {
    /**
     * Wraps the [ReorderViewModel.UiState] together with the [moveEvents] state flow.
     *
     * @property uiState The UI state.
     * @property moveEvents Move event dispatcher. Used internally, suggest using [reportMove].
     */
    class PreviewDataSource(
        val uiState: ReorderViewModel.UiState,
        private val moveEvents: MutableStateFlow<Pair<Int, Int>>,
    ) {
        /**
         * Report a move event from index [from] to index [to].
         */
        fun reportMove(from: Int, to: Int) {
            // Equal pairs are not emitted again by a StateFlow, so reporting the same from and to
            // twice in a row yields one change.
            moveEvents.update { Pair(from, to) }
        }
    }

    val reorderItemsPreview =
        listOf(ReorderViewModel.ReorderItem.SectionDecorator.Enabled(previewTranslationRequest("Enabled")))

    val enabledOptions = (1..5).map {
        ReorderViewModel.ReorderItem.Option("option$it", object : ComposableWidget {
            @Composable
            override fun ComposeWidget() {
                Text("option$it")
            }
        })
    }

    val disabledHeader =
        listOf(ReorderViewModel.ReorderItem.SectionDecorator.Disabled(previewTranslationRequest("Disabled")))

    val disabledOptions = (6..10).map {
        ReorderViewModel.ReorderItem.Option("option$it", object : ComposableWidget {
            @Composable
            override fun ComposeWidget() {
                Text("option$it")
            }
        })
    }

    val uiState = ReorderViewModel.UiState(
        title = FormsTheme.FormsText(previewTranslationRequest("Title")),
        description = FormsTheme.FormsText(previewTranslationRequest("This is a description of the reorder widget.")),
        reorderItems = reorderItemsPreview + enabledOptions + disabledHeader + disabledOptions,
    )
    // Remembered so the data source and the collector below keep the same flow across
    // recompositions.
    val itemsMove = remember { MutableStateFlow(0 to 0) }
    // With no keys, the collecting coroutine runs once for as long as the preview stays in
    // composition.
    val dataSource by produceState(
        PreviewDataSource(
            uiState = uiState,
            moveEvents = itemsMove,
        )
    ) {
        // A move is applied only after 100 ms without a newer one; the initial 0 to 0 pair moves
        // item 0 back to index 0 and changes nothing.
        itemsMove
            .debounce(100)
            .collect {
                // Reads the current value, so each move builds on the order left by the previous
                // ones.
                value.uiState.let { uiState ->
                    val mutableList = uiState.reorderItems.toMutableList()
                    // Example: moving 1 to 3 in [header, option1, option2, option3, …] removes
                    // option1 and inserts it at index 3 of the shortened list, giving [header,
                    // option2, option3, option1, …].
                    val item = mutableList[it.first]
                    mutableList.remove(item)
                    mutableList.add(it.second, item)
                    value = PreviewDataSource(
                        uiState = uiState.copy(reorderItems = mutableList),
                        moveEvents = itemsMove,
                    )
                }
            }
    }

    // Rebuilt on every recomposition from the newest data source, so the widget receives the
    // reordered list.
    val uiStateFlow = MutableStateFlow(dataSource.uiState)
    ReorderWidget(uiState = uiStateFlow) { from, to ->
        dataSource.reportMove(from, to)
    }
}
