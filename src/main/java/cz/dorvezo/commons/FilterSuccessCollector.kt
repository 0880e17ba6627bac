/*
 * Forwards only successful Result values to the wrapped collector, and failures are dropped
 * without being rethrown.
 */
package cz.dorvezo.commons

import kotlinx.coroutines.flow.FlowCollector

private class FilterSuccessCollector<T>(
    private val collector: FlowCollector<Result<T>>
): FlowCollector<Result<T>> {

    override suspend fun emit(value: Result<T>) {
        if (value.isSuccess) {
            collector.emit(value)
        }
    }
}
