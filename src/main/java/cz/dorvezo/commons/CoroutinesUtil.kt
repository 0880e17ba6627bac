package cz.dorvezo.commons

import android.util.Log
import cz.dorvezo.commons.util.ThreadUtil
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take

/**
 * Time [WhileUiSubscribed] waits after the last subscriber unsubscribes before
 * the upstream Flow is stopped
 */
private const val StopTimeoutMillis: Long = 5000

/**
 * A [SharingStarted] meant to be used with a (Mutable)StateFlow to connect the UI layer to
 * other layers of the app.
 *
 * This [SharingStarted] is typically used with a [Flow.stateIn] operator.
 *
 * With this strategy, the upstream flow is active only when there are subscribers observing
 * the flow, plus [StopTimeoutMillis] after the last one leaves to allow for subscribers to come back.
 *
 * After that timeout the coroutine that is collecting the upstream flow is cancelled,
 * and it is restarted when a new subscriber appears.
 */
val WhileUiSubscribed = SharingStarted.WhileSubscribed(StopTimeoutMillis)

/**
 * Returns a flow that combines the most recent values from the given flows.
 *
 * Each time any of the flows emits an item, it is combined with the
 * latest values emitted by the other flows.
 *
 * Convenience wrapper of [combine] that supports more flows.
 */
fun <T1, T2, T3, T4, T5, T6, R> combine(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    transform: suspend (T1, T2, T3, T4, T5, T6) -> R,
): Flow<R> {
    // Nothing is emitted until every flow has emitted at least once, because each inner combine
    // waits for all of its own flows.
    return combine(
        combine(flow, flow2, flow3) { t1, t2, t3 -> Triple(t1, t2, t3) },
        combine(flow4, flow5, flow6) { t1, t2, t3 -> Triple(t1, t2, t3) })
    { (t1, t2, t3), (t4, t5, t6) ->
        transform(t1, t2, t3, t4, t5, t6)
    }
}

/**
 * Returns a flow that combines the most recent values from the given flows.
 *
 * Each time any of the flows emits an item, it is combined with the
 * latest values emitted by the other flows.
 *
 * Convenience wrapper of [combine] that supports more flows.
 */
fun <T1, T2, T3, T4, T5, T6, T7, R> combine(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    flow7: Flow<T7>,
    transform: suspend (T1, T2, T3, T4, T5, T6, T7) -> R,
): Flow<R> {
    return combine(
        combine(flow, flow2, flow3) { t1, t2, t3 -> Triple(t1, t2, t3) },
        combine(flow4, flow5, flow6) { t1, t2, t3 -> Triple(t1, t2, t3) },
        flow7,
    ) { (t1, t2, t3), (t4, t5, t6), t7 ->
        transform(t1, t2, t3, t4, t5, t6, t7)
    }
}

/**
 * Returns a flow that combines the most recent values from the given flows.
 *
 * Each time any of the flows emits an item, it is combined with the
 * latest values emitted by the other flows.
 *
 * Convenience wrapper of [combine] that supports more flows.
 */
fun <T1, T2, T3, T4, T5, T6, T7, T8, R> combine(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    flow7: Flow<T7>,
    flow8: Flow<T8>,
    transform: suspend (T1, T2, T3, T4, T5, T6, T7, T8) -> R,
): Flow<R> {
    return combine(
        combine(flow, flow2, flow3) { t1, t2, t3 -> Triple(t1, t2, t3) },
        combine(flow4, flow5, flow6) { t1, t2, t3 -> Triple(t1, t2, t3) },
        combine(flow7, flow8) { t1, t2 -> Pair(t1, t2) },
    ) { (t1, t2, t3), (t4, t5, t6), (t7, t8) ->
        transform(t1, t2, t3, t4, t5, t6, t7, t8)
    }
}

/**
 * Returns a flow that combines the most recent values from the given flows.
 *
 * Each time any of the flows emits an item, it is combined with the
 * latest values emitted by the other flows.
 *
 * Convenience wrapper of [combine] that supports more flows.
 */
fun <T1, T2, T3, T4, T5, T6, T7, T8, T9, R> combine(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    flow7: Flow<T7>,
    flow8: Flow<T8>,
    flow9: Flow<T9>,
    transform: suspend (T1, T2, T3, T4, T5, T6, T7, T8, T9) -> R,
): Flow<R> {
    return combine(
        combine(flow, flow2, flow3) { t1, t2, t3 -> Triple(t1, t2, t3) },
        combine(flow4, flow5, flow6) { t1, t2, t3 -> Triple(t1, t2, t3) },
        combine(flow7, flow8, flow9) { t1, t2, t3 -> Triple(t1, t2, t3) },
    ) { (t1, t2, t3), (t4, t5, t6), (t7, t8, t9) ->
        transform(t1, t2, t3, t4, t5, t6, t7, t8, t9)
    }
}

/**
 * Combines the latest values of the flows provided from this list of [Flow].
 * If the collection is empty, it will emit an empty list.
 * The resulting Flow will emit each time any of the flows emits an item.
 */
inline fun <reified T> Iterable<Flow<T>>.combineFlatten(): Flow<List<T>> {
    val flows = this.toList()
    // combine over zero flows completes without emitting, so an explicit empty list is emitted
    // instead.
    if (flows.isEmpty()) {
        return flowOf(emptyList())
    }

    return combine(flows.toList()) { issues -> issues.toList() }
}

/**
 * Extension function to return `null` instead of
 * an empty [List].
 */
fun <T> List<T>.nullIfEmpty(): List<T>? = this.ifEmpty { null }

fun <T> Flow<T>.logEach(): Flow<T> {
    // The thread is captured when logEach is called, not when the flow is collected.
    val thread = ThreadUtil.getParent()
    return onEach { Log.d("Flow", "$it [$thread]") }
}

fun <T> Flow<Result<T>>.filterSuccess(failureConsumer: ((Result<T>) -> Unit)? = null): Flow<T> {
    return onEach {
            if (it.isFailure) failureConsumer?.invoke(it)
        }
        .filter { it.isSuccess }
        .map { it.getOrThrow() }
}

fun <T, K> StateFlow<T>.mapState(
    scope: CoroutineScope,
    transform: (T) -> K,
): StateFlow<K> {
    // The initial value is computed right away from the current value, so the StateFlow has a
    // value before any subscriber arrives.
    return mapLatest(transform).stateIn(scope, WhileUiSubscribed, transform(value))
}

/**
 * Emissions from the upstream flow that occur within [timeoutMillis] of each other are debounced,
 * but every [count]-th of them is emitted without delay
 */
fun <T> Flow<T>.debounceUntilCount(timeoutMillis: Long, count: Int): Flow<T> {
    // The counter lives outside the flow, so every collection of the returned flow shares it. With
    // count = 3 and a 100 ms timeout, items a, b and c arriving close together give a delay of
    // 100, then 100, then 0. So c is emitted at once and the counter resets. With count <= 1 every
    // delay is 0.
    var currentCount = 0
    return debounce {
        if (currentCount < count - 1) {
            currentCount++
            timeoutMillis
        } else 0 // No delay for the last emission
    }.onEach { currentCount = 0 }
}

/**
 * Take a single item from a flow
 */
fun <T> Flow<T>.once(): Flow<T> = take(1)

/**
 * The receiver's context must contain a Job. Cancelling it cancels this scope, and a failing child
 * here cancels both this Job and its parent.
 */
fun CoroutineScope.childJobScope(context: CoroutineContext = EmptyCoroutineContext) =
    CoroutineScope(Job(coroutineContext.job) + context)

/**
 * Failing children do not cancel this scope or the parent, but cancelling the parent still cancels
 * this scope.
 */
fun CoroutineScope.childSupervisorJobScope(context: CoroutineContext = EmptyCoroutineContext) =
    CoroutineScope(SupervisorJob(coroutineContext.job) + context)

fun childSupervisorJobScope(parent: CoroutineScope) = parent.childSupervisorJobScope()

fun CoroutineScope.invokeOnCompletion(block: (Throwable?) -> Unit) =
    coroutineContext.job.invokeOnCompletion(block)

/**
 * Invokes the given block when the flow is canceled.
 */
fun <T> Flow<T>.onCancellation(action: suspend FlowCollector<T>.() -> Unit) = onCompletion {
    // Runs the action only if the collecting coroutine's job is cancelled. Normal completion, or
    // an upstream exception while that job is still active, skips it.
    if (currentCoroutineContext().job.isCancelled) {
        action()
    }
}

/**
 *
 * Runs [block] and runs [onFailure] if an exception is thrown. If the exception is a [CancellationException], it will
 * be rethrown after [onFailure] is called.
 */
suspend inline fun runOnFailure(onFailure: (Throwable) -> Unit, block: suspend () -> Unit) {
    // runCatching also catches CancellationException, so onFailure sees cancellation too. It is
    // rethrown below so cancellation keeps propagating. Every other exception is reported and then
    // swallowed.
    val exception = runCatching {
        block()
    }.exceptionOrNull()

    if (exception != null) {
        onFailure(exception)
        if (exception is CancellationException) {
            throw exception
        }
    }
}

/**
 * Returns a flow that emits items from this flow but ensures that every item is emitted with a delay of at least
 * [duration]. The delay is calculated from the time the flow starts being collected.
 *
 * @param condition ensures that the delay is applied only to items that match the condition. Defaults
 * to items that are not null
 */
fun <T> Flow<T>.delayAtLeast(
    duration: Duration,
    condition: (T) -> Boolean = { it != null },
): Flow<T> {
    return channelFlow {
        // Start the timer
        val timerJob = launch { delay(duration) }

        // Items matching the condition wait until the timer is finished
        collect { value ->
            if (condition(value)) {
                // Returns at once after the timer has finished. Because collect is sequential,
                // later items queue behind a waiting one and order is kept.
                timerJob.join()
            }
            send(value)
        }
    }
}

fun <T : Any> nullFlow(): Flow<T?> = flowOf(null)

fun <T> loopFlow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> {
    return flow {
        // The loop stops only when cancelled. The check between iterations allows a block that
        // never suspends to end as well.
        while (currentCoroutineContext().isActive) {
            block()
        }
    }
}

/**
 * [ProducerScope.awaitClose] that allows you to suspend when emitting items
 */
suspend fun <T> ProducerScope<T>.awaitSend(block: suspend SendProducerScope<T>.() -> Unit) {
    val sendScope = object : SendProducerScope<T>, ProducerScope<T> by this {

        // A SupervisorJob child of the producer's job, so a failing sendAsync does not cancel the
        // producer or the other pending sends. Cancelling it at close cancels all pending sends
        // together.
        val context = coroutineContext + SupervisorJob(coroutineContext.job)

        override fun sendAsync(value: T): Deferred<T> {
            return async(context) {
                send(value)
                value
            }
        }

        override fun sendAsyncLatest(value: T) {
            // Cancels earlier sends still suspended, for example on a full channel, so only the
            // latest value is delivered.
            context.cancelChildren()
            sendAsync(value)
        }

        override fun onClose(block: () -> Unit) {
            // Runs when the supervisor job completes, which happens when awaitClose cancels it.
            context.job.invokeOnCompletion { block() }
        }
    }
    sendScope.block()
    // Suspends until the channel is closed or the producer is cancelled. It then cancels pending
    // sends and fires the onClose blocks.
    awaitClose { sendScope.context.cancel() }
}

//
// From here on, there are some simplified extensions on Flow to reduce the boilerplate of using combine() and such.
// Sometimes it is shorter to combine flows this way.
//

fun <T1, R> combine(
    flow: Flow<T1>,
    transform: suspend (T1) -> R,
): Flow<R> {
    return flow.map(transform)
}

fun <T : Any> Flow<Collection<T>>.fromSingleton(): Flow<T?> {
    // Throws if the collection is empty or has more than one element.
    return map { it.single() }
}

fun <T : Any> Flow<Collection<T?>>.fromSingletonOrNull(): Flow<T?> {
    // Emits null when the collection does not have exactly one element.
    return map { it.singleOrNull() }
}

fun <T : Any> Flow<Collection<T>>.fromSingletonNonNull(): Flow<T> {
    // Drops collections that do not have exactly one element.
    return mapNotNull { it.singleOrNull() }
}

fun Flow<Boolean>.filter(): Flow<Boolean> {
    return filter { it }
}

fun Flow<Boolean>.filterNot(): Flow<Boolean> {
    return filter { !it }
}

fun <T, R : Any> Flow<T>.flatMapLatestOrNull(transform: suspend (value: T) -> Flow<R?>?): Flow<R?> {
    // A null value, or a null flow returned by transform, becomes a single null emission.
    return flatMapLatest { value -> value?.let { transform(it) } ?: nullFlow() }
}

fun <T, R : Any> Flow<T>.flatMapLatestOrEmpty(
    transform: suspend (value: T) -> Flow<R>?,
): Flow<R> {
    return flatMapLatest { value -> value?.let { transform(it) } ?: emptyFlow() }
}

inline fun <T, reified R : Any> Flow<T>.flatMapLatestOrEmptyCollection(
    noinline transform: suspend (value: T) -> Flow<Collection<R>>?,
): Flow<Collection<R>> {
    // A null value, or a null flow returned by transform, becomes a single empty list.
    return flatMapLatest { value -> value?.let { transform(it) } ?: flowOf(emptyList<R>()) }
}
