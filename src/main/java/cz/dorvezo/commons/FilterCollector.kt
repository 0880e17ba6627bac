/*
 * Passes only true values on to the wrapped collector and drops every false value.
 */
package cz.dorvezo.commons

import kotlinx.coroutines.flow.FlowCollector

internal class FilterCollector<T>(
    private val collector: FlowCollector<Boolean>
): FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            collector.emit(value)
        }
    }
}
