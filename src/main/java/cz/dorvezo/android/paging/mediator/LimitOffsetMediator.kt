/*
 * Pages rows from a LimitOffsetDao by tracking a window of row offsets, from startKey (inclusive)
 * to endKey (exclusive), out of totalCount rows. canLoad reads the stored loadState to decide
 * whether rows remain before or after the window. fetchData turns a load type and a state into an
 * offset and a limit, queries the dao and tags each row with its absolute offset. It returns the
 * moved window inside FetchResult but does not assign it to loadState.
 */
package cz.dorvezo.android.paging.mediator

import cz.dorvezo.android.paging.source.LimitOffsetDao

interface LimitOffsetMediator<Input : Any> : Mediator<Int> {

    companion object {
        const val UNKNOWN_COUNT = -1
    }

    override fun canLoad(type: Mediator.LoadType<Int>): Boolean {
        return when {
            // With the total still unknown the window's bounds cannot be checked, so every load
            // type is allowed.
            loadState.totalCount == UNKNOWN_COUNT -> true
            type is Mediator.LoadType.Prepend -> loadState.startKey > 0
            type is Mediator.LoadType.Append -> loadState.endKey < loadState.totalCount
            else -> {
                // Refresh is allowed only if rows exist and the window leaves some out on at least
                // one side.
                loadState.totalCount > 0 && (loadState.startKey > 0 || loadState.endKey < loadState.totalCount)
            }
        }
    }

    fun createLoadState(offset: Int = 0, totalCount: Int = UNKNOWN_COUNT): Mediator.LoadState<Int> {
        // Both keys start at the offset capped to totalCount, giving an empty window; for example
        // offset 50 with totalCount 30 gives keys 30 and 30.
        return Mediator.LoadState(totalCount, totalCount.coerceAtMost(offset), totalCount.coerceAtMost(offset))
    }

    fun Mediator.LoadState<Int>.inc(count: Int): Mediator.LoadState<Int> {
        return copy(endKey = (endKey + count).coerceAtMost(totalCount))
    }

    fun Mediator.LoadState<Int>.dec(count: Int): Mediator.LoadState<Int> {
        return copy(startKey = (startKey - count).coerceAtLeast(0))
    }

    fun List<Input>.toFetchResultItems(offset: Int): List<FetchResult.Item<Input>> {
        // Each item gets its absolute row position; for example offset 40 numbers the rows 40, 41,
        // 42 and so on.
        return mapIndexed { index, item -> FetchResult.Item(index + offset, item) }
    }

    suspend fun fetchData(
        type: Mediator.LoadType<Int>,
        loadState: Mediator.LoadState<Int>,
        dao: LimitOffsetDao<Input>
    ): FetchResult<Input> {
        when (type) {
            is Mediator.LoadType.Append -> {
                // The window already reaches the end, so an empty result with unchanged state is
                // returned and the dao is not queried.
                if (loadState.endKey == loadState.totalCount) return FetchResult(type, loadState, emptyList())

                val offset = loadState.endKey.coerceAtMost(loadState.totalCount)
                val items = dao.query(offset, type.loadSize).toFetchResultItems(offset)

                return FetchResult(type, loadState.inc(items.size), items)
            }

            is Mediator.LoadType.Prepend -> {
                if (loadState.startKey == 0) return FetchResult(type, loadState, emptyList())

                // Near the start the page is cut to the rows that remain: startKey 30 with
                // loadSize 50 queries offset 0 and limit 30, while startKey 80 queries offset 30
                // and limit 50.
                val limit = if (loadState.startKey >= type.loadSize) type.loadSize else loadState.startKey
                val offset = if (loadState.startKey >= type.loadSize) loadState.startKey - type.loadSize else 0
                val items = dao.query(offset, limit).toFetchResultItems(offset)

                // The window moves by the rows actually returned, so a short query moves startKey
                // less than loadSize.
                return FetchResult(type, loadState.dec(items.size), items)
            }

            is Mediator.LoadType.Refresh -> {
                if (loadState.startKey == 0 && loadState.endKey == loadState.totalCount) return FetchResult(type, loadState, emptyList())

                // Refresh loads half of the page before the current window and half after it
                val halfSize = type.loadSize / 2

                // This uses the same clamping as Prepend but with half the size: loadSize 40 with
                // startKey 10 queries offset 0 and limit 10, then takes up to 20 rows from endKey.
                val prependLimit = if (loadState.startKey >= halfSize) halfSize else loadState.startKey
                val prependOffset = if (loadState.startKey >= halfSize) loadState.startKey - halfSize else 0

                val appendOffset = loadState.endKey.coerceAtMost(loadState.totalCount)

                val prependItems = dao.query(prependOffset, prependLimit).toFetchResultItems(prependOffset)
                val appendItems = dao.query(appendOffset, halfSize).toFetchResultItems(appendOffset)

                val updatedState = loadState.dec(prependItems.size)
                    .inc(appendItems.size)

                return FetchResult(type, updatedState, prependItems + appendItems)
            }
        }
    }

    data class FetchResult<Input>(
        val loadType: Mediator.LoadType<Int>,
        val loadState: Mediator.LoadState<Int>,
        val items: List<Item<Input>>
    ) {
        data class Item<Input>(val offset: Int, val data: Input)

        val isEmpty get() = items.isEmpty()
    }
}
