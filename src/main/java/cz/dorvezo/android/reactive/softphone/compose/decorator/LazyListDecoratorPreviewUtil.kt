/*
 * Preview samples for LazyListDecorator that share one fixed list of 44 items: four section
 * headers A–D and forty numbered content items, each tagged with its section. Each sample draws
 * the list in a LazyColumn or LazyRow, then passes the same LazyListState to LazyListDecorator,
 * emitted after the list. It also passes a remembered lambda that turns a LazyListItemInfo into a
 * PreviewItem, or null, and a content block that renders `decoration.content` as green, red or
 * yellow text. The decorator lambdas read `list[info.index]`, so the list handed to the decorator
 * must be the same one, in the same order, that the lazy list shows.
 */
package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Preview samples showing [LazyListDecorator] on top of lazy columns and rows.
 */
internal object LazyListDecoratorPreviewUtil {
    /**
     * Item model for the samples: `id` is the lazy-list key and the overlay filter value, and
     * `content` is the text shown. Ids are unique across the list, since headers use letters and
     * content items use numbers.
     */
    sealed interface PreviewItem {
        val id: String
        val content: String
        data class Header(override val id: String, override val content: String) : PreviewItem
        /**
         * `headerInfo` holds the text of the section header the item belongs to, so a decorator
         * can build a matching header from any content item.
         */
        data class Content(override val id: String, val headerInfo: String, override val content: String) : PreviewItem
    }

    @Composable
    internal fun StickyHeaderColumnSample() {
        val list = rememberPreviewItems()
        val listState = rememberLazyListState()
        PreviewColumn(listState, list)

        // The lambda is remembered on `list` so the decorator gets the same function instance on
        // each recomposition while the list is unchanged. A Header maps to itself, and a Content
        // item maps to a new Header built from its section. For example, the item with id "7" sits
        // in section B and yields Header("B", "B"), so every visible row resolves to a header.
        LazyListDecorator(
            listState,
            remember(list) { { info: LazyListItemInfo ->
                when (val item = list[info.index]) {
                    is PreviewItem.Header -> item
                    is PreviewItem.Content -> PreviewItem.Header(item.headerInfo, item.headerInfo)
                }
            } },
        ) {
            Text(decoration.content, modifier = Modifier.fillMaxWidth().background(Color.Green).padding(20.dp))
        }
    }

    @Composable
    internal fun StickyHeaderRowSample() {
        val list = rememberPreviewItems()
        val listState = rememberLazyListState()
        PreviewRow(listState, list)

        // Same header mapping as the column sample, with the list laid out horizontally.
        LazyListDecorator(
            listState,
            remember(list) { { info: LazyListItemInfo ->
                when (val item = list[info.index]) {
                    is PreviewItem.Header -> item
                    is PreviewItem.Content -> PreviewItem.Header(item.headerInfo, item.headerInfo)
                }
            } },
        ) {
            // In a row the decoration gets a fixed 200.dp height instead of filling the width, so
            // it keeps a bounded size along the cross axis.
            Text(decoration.content, modifier = Modifier.height(200.dp).background(Color.Green).padding(20.dp))
        }
    }

    @Composable
    internal fun StickyFooterColumnSample() {
        val list = rememberPreviewItems()
        val listState = rememberLazyListState()
        PreviewColumn(listState, list)

        // Uses the same mapping as the sticky header column sample: each visible item resolves to
        // its section's Header.
        LazyListDecorator(
            listState,
            remember(list) { { info: LazyListItemInfo ->
                when (val item = list[info.index]) {
                    is PreviewItem.Header -> item
                    is PreviewItem.Content -> PreviewItem.Header(item.headerInfo, item.headerInfo)
                }
            } },
        ) {
            Text(decoration.content, modifier = Modifier.fillMaxWidth().background(Color.Green).padding(20.dp))
        }
    }

    @Composable
    internal fun StickyFooterRowSample() {
        val list = rememberPreviewItems()
        val listState = rememberLazyListState()
        PreviewRow(listState, list)

        LazyListDecorator(
            listState,
            remember(list) { { info: LazyListItemInfo ->
                when (val item = list[info.index]) {
                    is PreviewItem.Header -> item
                    is PreviewItem.Content -> PreviewItem.Header(item.headerInfo, item.headerInfo)
                }
            } },
        ) {
            Text(decoration.content, modifier = Modifier.height(200.dp).background(Color.Green).padding(20.dp))
        }
    }

    @Composable
    internal fun ItemOverlayColumnSample() {
        val list = rememberPreviewItems()
        val listState = rememberLazyListState()
        PreviewColumn(listState, list)

        // Only items whose id is in the fixed set "1", "3", "8", "10", "15", "26" produce a
        // decoration, and every other item yields null. Header ids are letters, so headers are
        // never matched. The id set is rebuilt on each lambda call.
        LazyListDecorator(
            listState,
            remember(list) { { info: LazyListItemInfo ->
                list[info.index].takeIf { listOf("1", "3", "8", "10", "15", "26").contains(it.id) }
            } },

        ) {
            Text(decoration.content, modifier = Modifier.fillMaxWidth().background(Color.Red).padding(20.dp))
        }
    }

    @Composable
    internal fun ItemOverlayRowSample() {
        val list = rememberPreviewItems()
        val listState = rememberLazyListState()
        PreviewRow(listState, list)

        // Same id filter as the column overlay sample, applied to the horizontal list.
        LazyListDecorator(
            listState,
            remember(list) { { info: LazyListItemInfo ->
                list[info.index].takeIf { listOf("1", "3", "8", "10", "15", "26").contains(it.id) }
            } },

        ) {
            Text(decoration.content, modifier = Modifier.height(200.dp).background(Color.Red).padding(20.dp))
        }
    }

    @Composable
    internal fun CustomDecorationColumnSample() {
        val list = rememberPreviewItems()
        val listState = rememberLazyListState()
        PreviewColumn(listState, list)

        // Same header mapping as the sticky samples; only the decoration colour differs.
        LazyListDecorator(
            listState,
            remember(list) { { info: LazyListItemInfo ->
                when (val item = list[info.index]) {
                    is PreviewItem.Header -> item
                    is PreviewItem.Content -> PreviewItem.Header(item.headerInfo, item.headerInfo)
                }
            } },
        ) {
            Text(decoration.content, modifier = Modifier.fillMaxWidth().background(Color.Yellow).padding(20.dp))
        }
    }

    @Composable
    internal fun CustomDecorationRowSample() {
        val list = rememberPreviewItems()
        val listState = rememberLazyListState()
        PreviewRow(listState, list)

        LazyListDecorator(
            listState,
            remember(list) { { info: LazyListItemInfo ->
                when (val item = list[info.index]) {
                    is PreviewItem.Header -> item
                    is PreviewItem.Content -> PreviewItem.Header(item.headerInfo, item.headerInfo)
                }
            } },
        ) {
            Text(decoration.content, modifier = Modifier.height(200.dp).background(Color.Yellow).padding(20.dp))
        }
    }

    @Composable
    private fun rememberPreviewItems(): List<PreviewItem> {
        // Built once per composition by `remember`. The four sections hold 5, 4, 16 and 15 items,
        // so the list has 44 entries. Header A is at index 0, B at 6, C at 11 and D at 28, and
        // content items follow their header with ids counting up from 1.
        return remember { (
            listOf(
                PreviewItem.Header("A", "A"),
            ) + (1 .. 5).map { PreviewItem.Content(it.toString(), "A", "Item $it") } +
            listOf(
                PreviewItem.Header("B", "B"),
            ) + (6 .. 9).map { PreviewItem.Content(it.toString(), "B", "Item $it") } +
            listOf(
                PreviewItem.Header("C", "C"),
            ) + (10 .. 25).map { PreviewItem.Content(it.toString(), "C", "Item $it") } +
            listOf(
                PreviewItem.Header("D", "D"),
            ) + (26 .. 40).map { PreviewItem.Content(it.toString(), "D", "Item $it") }
        ) }
    }

    @Composable
    private fun PreviewColumn(state: LazyListState, list: List<PreviewItem>) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
            content = remember(list) { {
                // Items are keyed by `id`, which stays stable because ids are unique. `indexOf`
                // relies on data-class equality and the unique ids to find each item's own
                // position, with a linear scan per item.
                items(list, key = { it.id }) { item ->
                    val index = list.indexOf(item)
                    // The hue steps 65 degrees per index and wraps at 360. For example, index 6
                    // (Header B) gives 390 % 360 = 30. Each hue fades vertically to black, so
                    // neighbouring items are easy to tell apart while scrolling.
                    val gradient = Brush.verticalGradient(listOf(Color.hsl((65 * index) % 360F, .5F, .5F), Color.Black))
                    Column(modifier = Modifier.background(gradient)) {
                        // Headers use the large headline style and content items use the body
                        // style, so sections stand out under any decoration.
                        when (item) {
                            is PreviewItem.Header -> {
                                Text(item.content, Modifier.padding(20.dp), style = MaterialTheme.typography.headlineLarge)
                            }

                            is PreviewItem.Content -> {
                                Text(item.content, Modifier.padding(20.dp), style = MaterialTheme.typography.bodyLarge)
                            }
                        }
                    }
                }
            } }
        )
    }

    @Composable
    private fun PreviewRow(state: LazyListState, list: List<PreviewItem>) {
        LazyRow(
            modifier = Modifier.fillMaxSize(),
            state = state,
            content = remember(list) { {
                // Mirrors PreviewColumn item for item, keys and gradient included, so the row
                // samples scroll the same data horizontally.
                items(list, key = { it.id }) { item ->
                    val index = list.indexOf(item)
                    // Uses the same hue formula as the column. The gradient stays vertical even
                    // though this list scrolls horizontally.
                    val gradient = Brush.verticalGradient(listOf(Color.hsl((65 * index) % 360F, .5F, .5F), Color.Black))
                    Column(modifier = Modifier.background(gradient)) {
                        when (item) {
                            is PreviewItem.Header -> {
                                Text(item.content, Modifier.padding(20.dp), style = MaterialTheme.typography.headlineLarge)
                            }

                            is PreviewItem.Content -> {
                                Text(item.content, Modifier.padding(20.dp), style = MaterialTheme.typography.bodyLarge)
                            }
                        }
                    }
                }
            } }
        )
    }
}
