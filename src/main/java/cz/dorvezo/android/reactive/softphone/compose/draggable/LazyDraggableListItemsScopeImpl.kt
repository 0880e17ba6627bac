/*
 * Adapts a LazyListScope so that draggable rows can be built from either a plain list or paging
 * items. Each items call first passes a key snapshot of the current data to the shared
 * MutableDragDropState. It then declares the lazy rows using the same key function and wraps each
 * row in DraggableItem, so the caller's content receives a LazyDraggableItemState.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DraggableListSnapshot
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.MutableDragDropState

@Suppress("LongMethod")
internal class LazyDraggableListItemsScopeImpl(
    private val lazyListScope: LazyListScope,
    val dragDropState: MutableDragDropState
) : LazyDraggableItemsScope<LazyItemScope> {

    override fun <T> items(
        list: List<T>,
        key: (T) -> Any,
        itemContent: @Composable LazyItemScope.(LazyDraggableItemState<T>) -> Unit
    ) {
        // The snapshot is rebuilt every time this builder runs, so the drag state always sees the
        // keys of the list being declared right now.
        dragDropState.onItemsUpdate(with(DraggableListSnapshot) { list.snapshot(key) })
        lazyListScope.items(
            count = list.size,
            key = { index -> key(list[index]) },
            contentType = { _ -> null },
            itemContent = { index ->
                val item = list[index]
                val itemScope = this
                DraggableItem(dragDropState, key(item), item, index) {
                    // The row's LazyItemScope is captured beforehand because inside
                    // DraggableItem's lambda, this refers to the item state.
                    itemContent(itemScope, this)
                }
            }
        )
    }

    override fun <T : Any> items(
        lazyPagingItems: LazyPagingItems<T>,
        key: (T) -> Any,
        itemContent: @Composable LazyItemScope.(LazyDraggableItemState<T>) -> Unit
    ) {
        dragDropState.onItemsUpdate(with(DraggableListSnapshot) { lazyPagingItems.snapshot(key) })
        lazyListScope.items(
            count = lazyPagingItems.itemCount,
            key = lazyPagingItems.itemKey(key),
            itemContent = { index ->
                val item = lazyPagingItems[index]
                if (item != null) {
                    // Only loaded items get a row; a null placeholder at this index composes
                    // nothing, though it still counts toward itemCount.
                    val itemScope = this
                    DraggableItem(dragDropState, key(item), item, index) {
                        itemContent(itemScope, this)
                    }
                }
            }
        )
    }
}
