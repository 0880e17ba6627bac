package cz.dorvezo.commons

import kotlinx.coroutines.CoroutineScope

interface Completable {
    /**
     * This is a suspend function, so it must be called from a coroutine.
     */
    suspend fun complete()
}

/**
 * create a new completable within a coroutine context
 */
fun CoroutineScope.buildCompletable(action: CompletableBuilder.() -> Unit): Completable {
    // The builder runs immediately; only its collected actions reach CompletableImpl.
    val impl = CompletableBuilderImpl().apply(action)
    return CompletableImpl(this, impl.actions)
}

@JvmName("buildCompletableIn")
fun buildCompletable(scope: CoroutineScope, action: CompletableBuilder.() -> Unit): Completable =
    scope.buildCompletable(action)

/**
 * create an empty completable within a coroutine context
 */
fun CoroutineScope.buildCompletable(): Completable {
    // Always the shared EmptyCompletable; the receiver scope is unused.
    return EmptyCompletable
}
