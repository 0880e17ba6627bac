/*
 * Collects the query and count lambdas and wraps them in an anonymous ScopedDao that runs them on
 * the chosen dispatcher.
 */
package cz.dorvezo.android.reactive.softphone.repository.dao

import kotlinx.coroutines.CoroutineDispatcher

class ScopedDaoBuilder<Data> {
    /**
     * Neither lambda is checked in build. The built DAO reads them only when called, so a missing
     * setter fails at the first query or count. Setting a lambda after build also changes what the
     * already-built DAO runs.
     */
    private lateinit var queryScope: suspend (offset: Int, limit: Int) -> List<Data>

    private lateinit var countScope: suspend () -> Int

    fun onQuery(queryScope: suspend (offset: Int, limit: Int) -> List<Data>) {
        this.queryScope = queryScope
    }

    fun onCount(countScope: suspend () -> Int) {
        this.countScope = countScope
    }

    fun build(dispatcher: CoroutineDispatcher): ScopedDao<Data> {
        return object : ScopedDao<Data>(dispatcher) {
            override suspend fun onQuery(offset: Int, limit: Int): List<Data> =
                queryScope(offset, limit)

            override suspend fun onCount(): Int =
                countScope()
        }
    }
}
