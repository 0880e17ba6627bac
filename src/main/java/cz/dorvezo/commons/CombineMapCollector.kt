/*
 * Takes untyped values, runs each one through the suspend transform, and emits each result to the
 * wrapped collector in order.
 */
package cz.dorvezo.commons

import kotlinx.coroutines.flow.FlowCollector

private class CombineMapCollector<T>(
    private val collector: FlowCollector<T>,
    private val transform: suspend (a: Any?) -> T,
): FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val result = transform(value)
        collector.emit(result)
    }
}
