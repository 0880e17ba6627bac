/*
 * Puts draggable items into a LazyGridScope. Each items call first pushes a keyed snapshot of the
 * list into the shared MutableDragDropState, then registers grid cells whose content is wrapped in
 * DraggableItem with that same state, key and index. A plain List and paged items are both
 * handled.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.DraggableListSnapshot
import cz.dorvezo.android.reactive.softphone.compose.draggable.state.MutableDragDropState

internal class LazyDraggableGridItemsScopeImpl(
    private val lazyGridScope: LazyGridScope,
    val dragDropState: MutableDragDropState,
) : LazyDraggableItemsScope<LazyGridItemScope> {

    override fun <T> items(
        items: List<T>,
        key: (T) -> Any,
        itemContent: @Composable LazyGridItemScope.(LazyDraggableItemState<T>) -> Unit
    ) {
        // The snapshot goes to the drag state before the cells are registered, so the drag logic
        // sees the current order. The same key function also keys the grid cells, so keys must be
        // unique.
        dragDropState.onItemsUpdate(
            with(DraggableListSnapshot) { items.snapshot(key) }
        )

        lazyGridScope.itemsIndexed(
            items = items,
            key = { _, item -> key(item) },

            itemContent = { index, item ->
                val itemScope = this // LazyGridItemScope
                DraggableItem(
                    dragDropState = dragDropState,
                    key = key(item),
                    item = item,
                    index = index,

                    content = {
                        itemContent(itemScope, this)
                    },
                )
            }
        )
    }

    override fun <T : Any> items(
        lazyPagingItems: LazyPagingItems<T>,
        key: (T) -> Any,
        itemContent: @Composable LazyGridItemScope.(LazyDraggableItemState<T>) -> Unit,
    ) {
        dragDropState.onItemsUpdate(
            with(DraggableListSnapshot) { lazyPagingItems.snapshot(key) }
        )

        // The cell count and keys come from the paging items, and itemKey builds each key from the
        // loaded item.
        lazyGridScope.items(
            count = lazyPagingItems.itemCount,
            key = lazyPagingItems.itemKey(key),

            itemContent = { index ->
                val item = lazyPagingItems[index]

                if (item != null) {
                    // A null slot still counts toward itemCount but renders nothing.
                    val itemScope = this // LazyGridItemScope
                    DraggableItem(
                        dragDropState = dragDropState,
                        key = key(item),
                        item = item,
                        index = index,

                        content = {
                            itemContent(itemScope, this)
                        },
                    )
                }
            }
        )
    }
}
