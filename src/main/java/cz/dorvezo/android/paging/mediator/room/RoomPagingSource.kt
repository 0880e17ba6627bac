/*
 * Serves pages from a database paging source and asks the mediator to fetch more when a load runs
 * out of stored rows. Each load goes to the database source first, with a refresh key turned into
 * a row offset. The page that comes back decides whether the mediator runs. When the database
 * source is invalidated, this source is invalidated too.
 */
package cz.dorvezo.android.paging.mediator.room

import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState

import cz.dorvezo.android.paging.mediator.Mediator
import kotlin.math.max

class RoomPagingSource<Output : RoomMediatorEntity>(
    private val mediator: RoomMediator<*, *, Output>,
    private val dbSource: PagingSource<Int, Output>,
    private val loadRatio: Int,
) : PagingSource<Int, Output>() {

    override val jumpingSupported = true
    private lateinit var config: PagingConfig

    init {
        dbSource.registerInvalidatedCallback(this::invalidate)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Output> {
        if (dbSource.invalid) {
            return LoadResult.Invalid()
        }

        val result = dbSource.load(toDbSourceLoadParams(params))
        if (result !is LoadResult.Page) return result

        val type = toMediatorLoadType(params)
        // The mediator runs only if the page is empty or has no key in the load direction, and
        // canLoad allows it. Load sizes scale by loadRatio, e.g. 20 × 3 = 60.
        if (result.isOutOfData(params) && mediator.canLoad(type)) {
            mediator.load(type)
            if (result.isEmpty()) {
                // An empty page becomes Invalid so Paging reloads rather than treating the list as
                // ended.
                return LoadResult.Invalid()
            }
        }

        return result
    }

    override fun getRefreshKey(state: PagingState<Int, Output>): Int? {
        config = state.config
        return state.closestItemToPosition(state.anchorPosition ?: return null)?.refreshKey
    }

    private fun toMediatorLoadType(params: LoadParams<Int>): Mediator.LoadType<Int> {
        return when (params) {
            is LoadParams.Append -> Mediator.LoadType.Append(params.loadSize * loadRatio)
            is LoadParams.Prepend -> Mediator.LoadType.Prepend(params.loadSize * loadRatio)
            is LoadParams.Refresh -> Mediator.LoadType.Refresh(params.loadSize * loadRatio, params.key ?: 0)
        }
    }

    private suspend fun toDbSourceLoadParams(params: LoadParams<Int>): LoadParams<Int> {
        if (params is LoadParams.Refresh) {
            // A keyed refresh starts half an initial load before the key's selection count, e.g.
            // 100 − 30/2 = 85, and never goes below 0. The config comes from getRefreshKey, so
            // that must have run first.
            return LoadParams.Refresh(
                key = params.key?.let { key ->
                    max(
                        0,
                        mediator.getSelectionCount(key) - (config.initialLoadSize / 2)
                    )
                },
                loadSize = params.loadSize,
                placeholdersEnabled = params.placeholdersEnabled
            )
        }
        return params
    }

    private fun LoadResult<Int, Output>.isEmpty() = this !is LoadResult.Page || data.isEmpty()

    private fun LoadResult<Int, Output>.isOutOfData(params: LoadParams<Int>) = isEmpty() ||
            this is LoadResult.Page &&
            (params is LoadParams.Append && nextKey == null
                    || params is LoadParams.Prepend && prevKey == null)

}
