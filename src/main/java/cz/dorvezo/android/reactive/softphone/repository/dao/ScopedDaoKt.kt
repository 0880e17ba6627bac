/*
 * Returns a provider that, for each query, creates a fresh builder, applies daoScope with that
 * query and builds a DAO on the dispatcher.
 */
@file:JvmName("ScopedDaoKt")

package cz.dorvezo.android.reactive.softphone.repository.dao

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

fun <Query, Data> scopedRefreshableDao(
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    daoScope: ScopedDaoBuilder<Data>.(query: Query) -> Unit,
): ScopedRefreshableDaoProvider<Query, Data> {
    return ScopedRefreshableDaoProvider { query ->
        ScopedDaoBuilder<Data>()
            .apply { daoScope(query) }
            .build(dispatcher)
    }
}
