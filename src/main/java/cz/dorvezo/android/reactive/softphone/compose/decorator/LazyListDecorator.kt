package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * LazyListDecorator applies decoration to [androidx.compose.foundation.lazy.LazyList].
 *
 * The callback [decoration] can be used to define if given item should be decorated and by
 * what decoration.
 *
 * The parameter [content] provides a scope that can be used to automatically update
 * decoration offset constraints as underlying LazyList is scrolled.
 *
 * If multiple items have the same decoration the decoration covers them all.
 * The decoration is removed if every item with such decoration is scrolled out of the viewport.
 */
@Composable
fun <Decoration> LazyListDecorator(
    listState: LazyListState,
    decoration: (LazyListItemInfo) -> Decoration?,
    modifier: Modifier = Modifier,
    content: @Composable DecorationScope<Decoration>.() -> Unit,
) {
    val visibleItemsState = remember {
        derivedStateOf { listState.layoutInfo.visibleItemsInfo }
    }

    // Items with equal decorations share one group even when they are not adjacent, and groups
    // keep the order of the visible items.
    val items = visibleItemsState.value.groupBy { decoration(it) }
    for (entry in items) {
        // Items whose decoration is null get no Box.
        entry.key ?: continue
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            val constraints = resolveDecorationConstraintsAsState(listState, entry.value)
            DecorationScopeImpl<Decoration>(
                requireNotNull(entry.key),
                constraints,
                this,
            ).content()
        }
    }
}

@Composable
private fun resolveDecorationConstraintsAsState(
    listState: LazyListState,
    list: List<LazyListItemInfo>,
): State<DecorationConstraints> {
    // Groups from groupBy are never empty, so first() and last() cannot throw here.
    val firstItem = list.first()
    val lastItem = list.last()
    // Keyed on the group, so a changed group gets a new derived state.
    return remember(listState, list) {
        derivedStateOf {
            // The bounds span from the group's first item to its last, in viewport coordinates.
            // For example, with viewportStartOffset 0, first offset 40, last offset 120 and last
            // size 60, they are 40 and 180.
            DecorationConstraints(
                startOffset = listState.layoutInfo.viewportStartOffset + firstItem.offset,
                endOffset = listState.layoutInfo.viewportStartOffset + lastItem.offset + lastItem.size,
                layoutInfo = listState.layoutInfo,
            )
        }
    }
}

@Composable
fun StickHeaderVerticalPreview() {
    LazyListDecoratorPreviewUtil.StickyHeaderColumnSample()
}

@Composable
fun StickFooterVerticalPreview() {
    LazyListDecoratorPreviewUtil.StickyFooterColumnSample()
}

@Composable
fun ItemOverlayVerticalPreview() {
    LazyListDecoratorPreviewUtil.ItemOverlayColumnSample()
}

@Composable
fun CustomDecorationVerticalPreview() {
    LazyListDecoratorPreviewUtil.CustomDecorationColumnSample()
}

@Composable
fun StickHeaderHorizontalPreview() {
    LazyListDecoratorPreviewUtil.StickyHeaderRowSample()
}

@Composable
fun StickFooterHorizontalPreview() {
    LazyListDecoratorPreviewUtil.StickyFooterRowSample()
}

@Composable
fun ItemOverlayHorizontalPreview() {
    LazyListDecoratorPreviewUtil.ItemOverlayRowSample()
}

@Composable
fun CustomDecorationHorizontalPreview() {
    LazyListDecoratorPreviewUtil.CustomDecorationRowSample()
}
