/*
 * Passes only false values on to the wrapped collector and drops every true value.
 */
package cz.dorvezo.commons

import kotlinx.coroutines.flow.FlowCollector

private class FilterNotCollector<T>(
    private val collector: FlowCollector<Boolean>
): FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (!value) {
            collector.emit(value)
        }
    }
}
