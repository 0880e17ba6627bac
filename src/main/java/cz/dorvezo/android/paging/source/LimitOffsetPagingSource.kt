/*
 * Turns a LimitOffsetDao into a Paging source whose keys are row offsets into the DAO. Each
 * refresh load reads the total count again. Later appends and prepends reuse that stored count to
 * decide when paging stops and how many placeholders to report. When the DAO signals a refresh,
 * the callback registered at construction invalidates this source.
 */
package cz.dorvezo.android.paging.source

import androidx.paging.PagingSource
import androidx.paging.PagingState

import cz.dorvezo.android.log.Logger

public class LimitOffsetPagingSource<Data : Any>(
    private val dao: LimitOffsetDao<Data>,
    private val logger: Logger? = null,
) : PagingSource<Int, Data>() {

    private var itemCount: Int = 0

    init {
        // Passing the listener's dispose as the invalidation callback removes the DAO listener
        // once this source has been invalidated.
        registerInvalidatedCallback(dao.onRefresh { invalidate() }::dispose)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Data> {
        if (params is LoadParams.Refresh) {
            // Only refresh loads count the rows, so append and prepend loads reuse the count from
            // the last refresh.
            itemCount = dao.count()
        }

        val key = params.key ?: 0
        val limit = getLimit(params, key)
        val offset = getOffset(params, key, itemCount)
        val entries = dao.query(offset = offset, limit = limit)

        logger?.d("Reported $itemCount items available, loaded at offset $offset with limit $limit: ${entries.size} items")

        val nextOffset = offset + entries.size
        return LoadResult.Page(
            data = entries,
            prevKey = if (offset > 0 && entries.isNotEmpty()) offset else null,
            nextKey = if (entries.isNotEmpty() && entries.size >= limit && nextOffset < itemCount) nextOffset else null,
            itemsBefore = offset,
            itemsAfter = maxOf(0, itemCount - nextOffset),
        )
    }

    override val jumpingSupported: Boolean = true

    override fun getRefreshKey(state: PagingState<Int, Data>): Int? = state.toRefreshKey()

    private fun PagingState<Int, Data>.toRefreshKey(): Int? {
        val bestKnownPosition = anchorPosition ?: return null
        // Adds the first page's itemsBefore only when placeholders are off, then subtracts half
        // the initial load size to centre the reload on the anchor. For example, anchor 40 with
        // initialLoadSize 60 gives 10, and anchor 20 is clamped to 0.
        val refreshKey = bestKnownPosition + (if (config.enablePlaceholders) 0 else pages.first().itemsBefore) - (config.initialLoadSize / 2)
        return maxOf(0, refreshKey)
    }

    private fun getLimit(params: LoadParams<Int>, key: Int): Int {
        // A prepend key smaller than loadSize shrinks the limit to key. Key 10 with loadSize 30
        // loads rows 0 to 9, so it does not overlap rows already loaded.
        return if (params is LoadParams.Prepend && key < params.loadSize) {
            key
        } else {
            params.loadSize
        }
    }

    private fun getOffset(params: LoadParams<Int>, key: Int, itemCount: Int): Int {
        return when (params) {
            is LoadParams.Prepend -> {
                if (key < params.loadSize) {
                    0
                } else {
                    key - params.loadSize
                }
            }
            is LoadParams.Append -> key
            is LoadParams.Refresh -> if (key >= itemCount) maxOf(0, itemCount - params.loadSize) else key
        }
    }
}
