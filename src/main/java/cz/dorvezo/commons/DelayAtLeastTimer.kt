package cz.dorvezo.commons

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.time.Duration

/**
 * Suspends for the given duration without blocking the thread, then returns.
 */
private suspend fun CoroutineScope.delayAtLeastTimer(duration: Duration) {
    delay(duration)
}
