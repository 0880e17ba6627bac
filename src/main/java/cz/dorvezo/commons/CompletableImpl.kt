package cz.dorvezo.commons

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the actions of a [CompletableBuilder] in [scope] from construction on.
 * [complete] cancels the cancelable actions, tells the completable ones to finish
 * ([CompletableDeferrableScope.isActive] turns false) and waits for them, then runs every deferred
 * cleanup in reverse order of registration, even when cancelled. The first failure (of an action
 * or a cleanup) is rethrown from [complete]; later ones are added to it as suppressed.
 */
internal class CompletableImpl(
    private val scope: CoroutineScope,
    actions: List<Action>,
) : Completable {

    private val deferred = mutableListOf<suspend () -> Unit>()
    private val failures = mutableListOf<Throwable>()

    @Volatile
    private var active = true

    val deferrableScope: DeferrableScope = DeferrableScopeImpl(this)

    private val completableScope = object : CompletableDeferrableScope, DeferrableScope by deferrableScope {
        override val isActive: Boolean
            get() = active
    }

    private val cancelableJobs = mutableListOf<Job>()
    private val completableJobs = mutableListOf<Job>()

    init {
        for (action in actions) {
            when (action) {
                is Action.Cancelable -> cancelableJobs += scope.launch {
                    runCatchingFailure { action.action(deferrableScope) }
                }

                is Action.Completable -> completableJobs += scope.launch {
                    runCatchingFailure { action.action(completableScope) }
                }
            }
        }
    }

    private suspend inline fun runCatchingFailure(block: () -> Unit) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            synchronized(failures) { failures += t }
        }
    }

    fun addDeferred(cleanup: suspend () -> Unit) {
        synchronized(deferred) { deferred += cleanup }
    }

    /**
     * Runs and forgets all deferred cleanups, last registered first. Returns [failure], or the
     * first cleanup failure when [failure] is null; other failures are added as suppressed.
     */
    suspend fun runDeferred(failure: Throwable?): Throwable? {
        var result = failure
        val cleanups = synchronized(deferred) { deferred.toList().also { deferred.clear() } }
        for (cleanup in cleanups.asReversed()) {
            try {
                withContext(NonCancellable) { cleanup() }
            } catch (t: Throwable) {
                if (result == null) result = t else if (result !== t) result.addSuppressed(t)
            }
        }
        return result
    }

    override suspend fun complete() {
        active = false
        try {
            withContext(NonCancellable) {
                cancelableJobs.forEach { it.cancelAndJoin() }
                completableJobs.forEach { it.join() }
            }
        } finally {
            var failure: Throwable? = synchronized(failures) {
                failures.firstOrNull()?.also { first -> failures.drop(1).forEach { first.addSuppressed(it) } }
            }
            failure = runDeferred(failure)
            if (failure != null) throw failure
        }
    }
}
