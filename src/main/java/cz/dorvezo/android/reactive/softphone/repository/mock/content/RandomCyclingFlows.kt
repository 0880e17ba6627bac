/*
 * Builds endless mock flows that emit a random pick from a set of values, first at once and then
 * after each random delay in milliseconds drawn from an inclusive range. Enum and boolean types
 * can supply their own value sets, and flowBuild turns a block into a flow recomputed on every
 * upstream change.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.time.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun <T> randomCyclingFlowOf(
    vararg values: T,
    timingRange: IntRange = 5000..10000,
) = randomCyclingFlowWithValues(values.toList(), timingRange)

fun <T> randomCyclingFlowWithValues(
    values: Array<out T>,
    timingRange: IntRange = 5000..10000,
) = randomCyclingFlowWithValues(values.toList(), timingRange)

fun <T> randomCyclingFlowWithValues(
    values: Collection<T>,
    timingRange: IntRange = 5000..10000,
): Flow<T> = flow {
    // The first value comes without delay; an empty collection makes random() throw.
    emit(values.random())
    while (true) {
        // The millisecond count is split for java.time.Duration, e.g. 7500 becomes 7 seconds and
        // 500000000 nanoseconds.
        delay(
            timingRange.random().toDuration(DurationUnit.MILLISECONDS)
                .toComponents { seconds, nanoseconds -> java.time.Duration.ofSeconds(seconds, nanoseconds.toLong()) }
        )
        emit(values.random())
    }
}

/**
 * @throws IllegalArgumentException If neither a boolean nor an enum type is provided
 */
inline fun <reified T : Any> randomCyclingFlow(): Flow<T> {
    val javaClass = T::class.java
    return when {
        Enum::class.java.isAssignableFrom(javaClass) ->
            randomCyclingFlowWithValues<T>(javaClass.enumConstants!!)
        T::class == Boolean::class ->
            @Suppress("UNCHECKED_CAST")
            (randomCyclingFlowOf(true, false) as Flow<T>) // cast is valid but IDE doesn't know
        else -> throw IllegalArgumentException("Unsupported type ${T::class}")
    }
}

/**
 * Re-emits value on change on any of the internal flows
 */
fun <T> flowBuild(block: FlowBuildScope.() -> T): Flow<T> = FlowBuildScope()
    .apply { block() }
    .let { scope ->
        val flows = scope.flows.toList().toTypedArray()
        // combine waits until every flow from the block's first run has emitted, then reruns the
        // block on each later emission.
        combine(*flows) {
            scope.startResolving(it)
            block(scope)
        }
    }
