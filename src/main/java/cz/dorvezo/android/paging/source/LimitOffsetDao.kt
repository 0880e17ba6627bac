package cz.dorvezo.android.paging.source

import cz.dorvezo.commons.Disposable

/**
 * Allows to access data that can be easily paged using a combination
 * of a `LIMIT` and `OFFSET` entry in a ROOM (or other) database.
 */
public interface LimitOffsetDao<Data : Any> {
    /** Returns the item count in the data source */
    public suspend fun count(): Int

    /**
     * Query items in the data source starting at index [offset],
     * with a limit of [limit].
     */
    public suspend fun query(offset: Int = 0, limit: Int): List<Data>

    /**
     * Runs [action] when the data changes. The paging source invalidates itself on each call and
     * disposes the handle once it is invalidated.
     */
    public fun onRefresh(action: () -> Unit): Disposable
}
