/*
 * Runs each query and count on the dispatcher given at construction, so callers may suspend from
 * any context. Subclasses only implement the onQuery and onCount hooks.
 */
package cz.dorvezo.android.reactive.softphone.repository.dao

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

abstract class ScopedDao<Data>(private val dispatcher: CoroutineDispatcher) :
    QueryableDao<Data> {

    /**
     * Final so that no subclass can skip the dispatcher switch.
     */
    final override suspend fun query(offset: Int, limit: Int): List<Data> {
        return withContext(dispatcher) {
            onQuery(offset, limit)
        }
    }

    final override suspend fun count(): Int {
        return withContext(dispatcher) {
            onCount()
        }
    }

    protected abstract suspend fun onQuery(offset: Int, limit: Int): List<Data>

    protected abstract suspend fun onCount(): Int
}
