package cz.dorvezo.android.reactive.softphone.repository.dao

import androidx.paging.PagingSource
import cz.dorvezo.android.paging.mediator.room.RoomMediator
import cz.dorvezo.android.paging.mediator.room.RoomMediatorAdapter
import cz.dorvezo.android.paging.mediator.room.RoomMediatorEntity
import cz.dorvezo.android.paging.source.LimitOffsetDao
import cz.dorvezo.android.paging.source.LimitOffsetPagingSource
import cz.dorvezo.android.reactive.softphone.repository.data.QueryResult
import cz.dorvezo.commons.Disposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch

/**
 * An implementation of [QueryResult] backed by a [RefreshableDaoProvider] which
 * can be enriched with pagination over [Data]
 */
internal class ScopedQueryResult<Query, Data : Any>(
    private val filter: Query,
    private val daoProvider: RefreshableDaoProvider<Query, Data>
) : QueryResult<Data> {

    companion object {
        /**
         * Limit which tells underlying DAO to keep on querying without limit
         */
        const val NO_LIMIT = -1
    }


    /**
     * Offset 0 with NO_LIMIT asks the DAO for the whole result of this filter in one list.
     */
    override suspend fun asList(): List<Data> {
        val dao = daoProvider.forQuery(filter)
        return dao.query(offset = 0, limit = NO_LIMIT)
    }

    override fun asFlow(): Flow<List<Data>> = callbackFlow {
        var job: Job? = null
        // Cancels any fetch still running before starting another, so a slower older fetch cannot
        // emit after a newer one.
        val reportLatest = {
            job?.cancel()
            job = launch {
                trySendBlocking(asList())
            }
        }
        // Register refresh callback. When refresh is called, we will launch a new coroutine to fetch the latest data
        val callback = OnRefreshCallback {
            reportLatest()
        }

        // Call at least once, so we can immediately receive the latest data
        reportLatest()

        // Registration is removed in awaitClose, so a collector that stops no longer keeps this
        // callback in the provider.
        daoProvider.registerOnRefreshCallback(callback)
        // when channel is canceled, remove its callback
        awaitClose { daoProvider.unregisterOnRefreshCallback(callback) }
    }.distinctUntilChanged()

    override fun asPagingSourceFactory(): () -> PagingSource<Int, Data> {
        // Paging needs a fresh PagingSource after each invalidation, so every call builds a new
        // source over a newly resolved DAO.
        return { LimitOffsetPagingSource(getSourceDao(daoProvider, filter)) }
    }

    override fun <Entity : RoomMediatorEntity, Output : RoomMediatorEntity>
                asPagingSourceFactory(
        adapter: RoomMediatorAdapter<*, Data, Entity, Output>
    ): () -> PagingSource<Int, Output> {
        // The mediator is returned as the factory itself, and the DAO adapter is built only once
        // here.
        return RoomMediator(
            dao = getSourceDao(daoProvider, filter),
            adapter = adapter
        )
    }

    /**
     * For the provided query finds a Dao and then
     * adapts a [QueryableDao] to a [LimitOffsetDao] so that it can be reused for pagination
     */
    private fun getSourceDao(
        provider: RefreshableDaoProvider<Query, Data>,
        query: Query
    ) = object : LimitOffsetDao<Data> {
        // Resolved once when the adapter is created, so count and query always go to the same DAO.
        val dao: QueryableDao<Data> = provider.forQuery(query)

        override suspend fun count(): Int = dao.count()

        override suspend fun query(offset: Int, limit: Int): List<Data> =
            dao.query(offset, limit)

        override fun onRefresh(action: () -> Unit): Disposable {
            // The same wrapper instance is unregistered, so the unregistration matches the registration
            val callback = OnRefreshCallback(action)
            provider.registerOnRefreshCallback(callback)
            return Disposable.fromRunnable {
                provider.unregisterOnRefreshCallback(callback)
            }
        }
    }
}
