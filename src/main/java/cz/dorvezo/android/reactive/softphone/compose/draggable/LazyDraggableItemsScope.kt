/*
 * Contract for adding draggable items to a lazy layout, generic over the layout's item scope. One
 * overload takes a List, the other paged items, and each is keyed by the key function.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable

import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems

interface LazyDraggableItemsScope<ItemScope> {

    fun <T> items(
        items: List<T>,
        key: (T) -> Any,
        itemContent: @Composable ItemScope.(LazyDraggableItemState<T>) -> Unit,
    )

    fun <T: Any> items(
        lazyPagingItems: LazyPagingItems<T>,
        key: (T) -> Any,
        itemContent: @Composable ItemScope.(LazyDraggableItemState<T>) -> Unit,
    )

}
