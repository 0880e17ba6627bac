package cz.dorvezo.commons

import kotlinx.coroutines.flow.Flow
import kotlin.time.Duration

/**
 * Emits the items of [flow], holding back each item matching [condition] until at least
 * [minDuration] has passed since collection started; other items pass at once. By default every
 * item waits. Order is kept.
 */
fun <T> delayAtLeast(
    flow: Flow<T>,
    minDuration: Duration,
    condition: (T) -> Boolean = { true },
): Flow<T> = flow.delayAtLeast(minDuration, condition)
