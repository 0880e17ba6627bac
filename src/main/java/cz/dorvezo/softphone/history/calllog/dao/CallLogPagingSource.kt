/*
 * Pages call log entries from a CallLogDao by integer offset and reports placeholder counts on
 * both sides, using a total count read on each refresh. load turns the key into an offset and
 * limit, queries that window, and derives the previous and next keys from it. When a load yields
 * no next key, it calls dao.fetch with the load size times prefetchRatio. A refresh callback
 * registered on the dao invalidates this source, and that callback is disposed once the source is
 * invalidated.
 */
package cz.dorvezo.softphone.history.calllog.dao

import androidx.paging.PagingSource
import androidx.paging.PagingState
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import cz.dorvezo.softphone.history.calllog.data.CallLogQuery
import kotlin.math.max

class CallLogPagingSource<Query : CallLogQuery, Data : CallLogEntry>(
    private val query: Query,
    private val dao: CallLogDao<Query, Data>,
    private val prefetchRatio: Int = 3,
) : PagingSource<Int, Data>() {

    /**
     * Total count from the last Refresh; Append and Prepend reuse it, so it only updates when the
     * source reloads.
     */
    private var itemCount = 0

    override val jumpingSupported: Boolean
        get() = true

    init {
        val disposable = dao.registerOnRefreshCallback {
            invalidate()
        }

        registerInvalidatedCallback { disposable.dispose() }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Data> {
        if (params is LoadParams.Refresh) {
            itemCount = dao.getCount(query)
        }

        val requestedKey = params.key ?: 0

        val limit = getLimit(params, requestedKey)
        val offset = getOffset(params, requestedKey, itemCount)

        val items = dao.query(query, offset, limit)
        val currentOffset = offset + items.size
        // The next key is null when the page is short or reaches itemCount; for example, itemCount
        // 25, offset 20 and limit 10 return 5 items, so currentOffset is 25 and there is no next
        // key.
        val nextOffset = if (items.isEmpty() || items.size < limit || currentOffset >= itemCount) {
            null
        } else {
            currentOffset
        }

        // The previous key is this page's start offset, and a Prepend with that key loads the
        // window ending just before it.
        val prevOffset = if (offset > 0 && items.isNotEmpty()) {
            offset
        } else {
            null
        }

        if (nextOffset == null) {
            dao.fetch(getFetchSize(params))
        }

        return LoadResult.Page(
            data = items,
            prevKey = prevOffset,
            nextKey = nextOffset,
            itemsBefore = offset,
            itemsAfter = max(0, itemCount - currentOffset),
        )
    }

    override fun getRefreshKey(state: PagingState<Int, Data>): Int? {
        return state.toRefreshKey()
    }

    private fun PagingState<Int, Data>.toRefreshKey(): Int? {
        val pos = anchorPosition ?: return null
        // This centres the new window on the anchor: anchor 50 with placeholders and
        // initialLoadSize 30 gives key 35.
        return max(
            0,
            pos + (if (config.enablePlaceholders) 0 else pages.first().itemsBefore) - config.initialLoadSize / 2
        )
    }

    private fun getLimit(params: LoadParams<Int>, key: Int): Int {
        return when (params) {
            is LoadParams.Append, is LoadParams.Refresh -> params.loadSize
            is LoadParams.Prepend -> if (key < params.loadSize) {
                key
            } else {
                params.loadSize
            }
        }
    }

    private fun getOffset(params: LoadParams<Int>, key: Int, itemCount: Int): Int {
        return when (params) {
            is LoadParams.Append -> key
            is LoadParams.Refresh -> if (key >= itemCount) {
                max(0, itemCount - params.loadSize)
            } else {
                key
            }

            is LoadParams.Prepend -> {
                if (key < params.loadSize) {
                    0
                } else {
                    key - params.loadSize
                }
            }
        }
    }

    private fun getFetchSize(params: LoadParams<Int>): Int {
        return params.loadSize * prefetchRatio
    }
}
