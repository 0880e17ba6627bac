package cz.dorvezo.android.paging.mediator.room

import androidx.paging.PagingSource
import androidx.room.withTransaction
import cz.dorvezo.android.paging.mediator.LimitOffsetMediator
import cz.dorvezo.android.paging.mediator.LimitOffsetMediator.FetchResult
import cz.dorvezo.android.paging.mediator.Mediator.LoadState
import cz.dorvezo.android.paging.mediator.Mediator.LoadType
import cz.dorvezo.android.paging.source.LimitOffsetDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A [LimitOffsetMediator] implementation that loads items from given [LimitOffsetDao] and mediates
 * them through a [RoomMediatorAdapter] into a local [RoomPagingSource].
 *
 * When the [LimitOffsetDao] signals a refresh, the database is completely cleared and the
 * [LoadState] is reset.
 */
class RoomMediator<Input : Any, Entity : RoomMediatorEntity, Output : RoomMediatorEntity>(
    private val dao: LimitOffsetDao<Input>,
    private val adapter: RoomMediatorAdapter<*, Input, Entity, Output>,
    private val loadRatio: Int = 3
) : LimitOffsetMediator<Input>,
    () -> PagingSource<Int, Output> {

    private var source: RoomPagingSource<Output>? = null

    /**
     * Volatile because the refresh coroutine writes this on another thread.
     */
    @Volatile
    override var loadState = createLoadState()

    /** Mutex to prevent parallel load or a clean while paging. */
    private val mutex = Mutex()

    /**
     * Creates new [RoomPagingSource] and registers on refresh invalidation.
     */
    override fun invoke(): PagingSource<Int, Output> {
        val paging = RoomPagingSource(this, adapter.select(), loadRatio)

        val registration = dao.onRefresh {
            onRefresh()
        }

        // Once the paging source is invalidated it can not be used anymore, so the refresh
        // registration is released.
        paging.registerInvalidatedCallback {
            registration.dispose()
        }

        source = paging

        return paging
    }

    override suspend fun load(type: LoadType<Int>) {
        mutex.withLock {
            val state = loadState
            // If the transaction throws, the assignment never happens and the previous load state
            // stays in place while Room rolls back the writes.
            loadState = adapter.database.withTransaction {
                when (type) {
                    is LoadType.Refresh -> {
                        // For the refresh type; clear the database.
                        adapter.clearAll()
                        val input = createLoadState(type.key, dao.count())

                        // The refresh window is split around the key: a load size of 30 prepends
                        // 15 and appends 15, and an odd size such as 31 also gives 15 and 15.
                        fetchData(LoadType.Prepend(type.loadSize / 2), input, dao)
                            .loadState
                            .let {
                                fetchData(LoadType.Append(type.loadSize / 2), it, dao)
                                    .loadState
                            }
                    }
                    else -> fetchData(type, state, dao).loadState
                }
            }
        }
    }

    /**
     * @return The number of items in the database that match the selection [refreshKey].
     */
    suspend fun getSelectionCount(refreshKey: Int = Integer.MAX_VALUE) = mutex.withLock {
        adapter.database
            .withTransaction {
                adapter.count(refreshKey)
            }
    }

    /**
     * Fetches, maps and writes data until the requested number of rows has been added to the
     * database or the [LimitOffsetDao] has no more data.
     */
    override suspend fun fetchData(
        type: LoadType<Int>,
        loadState: LoadState<Int>,
        dao: LimitOffsetDao<Input>
    ): FetchResult<Input> {
        var state = loadState
        // Progress is measured as rows added since this call started, so rows from earlier pages
        // do not count toward this request.
        val startCount = adapter.count()

        // Due to filtering there may be a gap between the installed limit and the actual rows. To
        // complete the request we may need to iterate over a series of fetch calls, map them and
        // write them to the database.

        if (type.loadSize <= 0) {
            // A zero or negative size fetches nothing and leaves the state unchanged.
            return FetchResult(type, state, emptyList())
        }

        var result = super.fetchData(type, state, dao)

        while (!result.isEmpty) {
            // Mapping is allowed to filter, leading to a potential gap. The fetch result is
            // filtered until it produces enough data to fulfill the next page.
            state = result.loadState

            adapter
                .insert(result.items.map {
                    adapter.mapToEntity(it.offset, it.data)
                })

            // Mapping may filter items, so stopping depends on rows actually stored, not on items
            // fetched.
            if (adapter.count() - startCount >= type.loadSize) {
                // Items are already written to the database, so the result carries only the new
                // state and no items.
                return FetchResult(type, state, emptyList())
            }

            result = super.fetchData(type, state, dao)
        }

        return FetchResult(type, state, emptyList())
    }

    /**
     * When the DAO triggers a refresh, all mediated data is cleared and the load state is reset.
     */
    private fun onRefresh() {
        // The clear runs asynchronously and waits on the mutex, so it never interleaves with a
        // load or a count.
        CoroutineScope(Dispatchers.Default).launch {
            mutex.withLock {
                adapter.database.withTransaction { adapter.clearAll() }
                loadState = createLoadState()
            }
        }
    }
}
