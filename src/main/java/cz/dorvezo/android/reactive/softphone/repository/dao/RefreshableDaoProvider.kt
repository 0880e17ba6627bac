/*
 * Hands out a DAO for each query and lets callers subscribe to refresh notifications.
 */
package cz.dorvezo.android.reactive.softphone.repository.dao

interface RefreshableDaoProvider<Query, Data> {
    fun forQuery(query: Query): QueryableDao<Data>

    fun registerOnRefreshCallback(callback: OnRefreshCallback)

    fun unregisterOnRefreshCallback(callback: OnRefreshCallback)
}
