/*
 * Sends each collected value to the producer scope, but a value that matches the condition first
 * waits for the timer job to finish.
 */
package cz.dorvezo.commons

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

private class DelayAtLeastCollector<T>(
    private val condition: (T) -> Boolean,
    private val timerJob: Job,
    private val scope: ProducerScope<T>,
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (condition(value)) {
            timerJob.join()
        }
        // Values that fail the condition skip the wait, and send suspends while the channel is
        // full.
        scope.send(value)
    }
}
