/*
 * Gives paging flows an empty first page that can be recognised later, and renders LazyPagingItems
 * in lazy lists and grids. invalidate emits the shared empty instance before collecting the source
 * flow. With flattenMerge at concurrency 1, the inner flows run one after another. isEmpty
 * compares by identity with that same instance, so PagingData that loaded zero items from
 * elsewhere is not reported empty.
 */
package cz.dorvezo.android.reactive.extensions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf

/**
 * Emits an empty [PagingData] first, then the values of this flow.
 */
fun <T : Any> Flow<PagingData<T>>.invalidate(): Flow<PagingData<T>> =
    flowOf(flowOf(emptyPagingData<T>()), this)
        .flattenMerge(concurrency = 1)

/**
 * Held once and shared by every T, so the identity check in isEmpty matches whatever invalidate
 * emitted.
 */
private val EMPTY_PAGING_DATA: PagingData<Any> = PagingData.empty()

/**
 * The cast only changes the type argument, which is erased at runtime, so each call returns this
 * same object.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : Any> emptyPagingData(): PagingData<T> = EMPTY_PAGING_DATA as PagingData<T>

/**
 * Checks identity with the shared empty instance emitted by [invalidate] rather than counting
 * loaded items.
 */
fun <T : Any> PagingData<T>.isEmpty(): Boolean = this === emptyPagingData<T>()

/**
 * itemKey wraps the key lambda so that slots still loading get a key too. Reading
 * lazyPagingItems[index] passes null to itemContent for a placeholder.
 */
fun <T : Any> LazyListScope.items(
    lazyPagingItems: LazyPagingItems<T>,
    key: (item: T) -> Any,
    itemContent: @Composable LazyItemScope.(value: T?) -> Unit,
) {
    items(
        count = lazyPagingItems.itemCount,
        key = lazyPagingItems.itemKey(key),
    ) { index ->
        itemContent(lazyPagingItems[index])
    }
}

/**
 * Grid counterpart of the list overload, with the same count, keys and nullable item handling.
 */
fun <T : Any> LazyGridScope.items(
    lazyPagingItems: LazyPagingItems<T>,
    key: (item: T) -> Any,
    itemContent: @Composable LazyGridItemScope.(value: T?) -> Unit,
) {
    items(
        count = lazyPagingItems.itemCount,
        key = lazyPagingItems.itemKey(key),
    ) { index ->
        itemContent(lazyPagingItems[index])
    }
}
