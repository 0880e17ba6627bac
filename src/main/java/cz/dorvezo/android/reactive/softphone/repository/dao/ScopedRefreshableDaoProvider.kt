/*
 * Creates a QueryableDao for each query through the supplied function, and is itself a refresh
 * callback that passes each onRefresh to a holder where listeners are registered and unregistered.
 */
package cz.dorvezo.android.reactive.softphone.repository.dao

class ScopedRefreshableDaoProvider<Query, Data>(
    private val queryProvider: (Query) -> QueryableDao<Data>

) : RefreshableDaoProvider<Query, Data>, OnRefreshCallback {

    private val refreshHolder = mutableRefreshHolderOf()

    /**
     * Calls queryProvider again on every request; no DAO is cached here.
     */
    override fun forQuery(
        query: Query
    ): QueryableDao<Data> = queryProvider(query)

    override fun onRefresh() {
        refreshHolder.onRefresh()
    }

    override fun registerOnRefreshCallback(callback: OnRefreshCallback) {
        refreshHolder.register(callback)
    }

    override fun unregisterOnRefreshCallback(callback: OnRefreshCallback) {
        refreshHolder.unregister(callback)
    }
}
