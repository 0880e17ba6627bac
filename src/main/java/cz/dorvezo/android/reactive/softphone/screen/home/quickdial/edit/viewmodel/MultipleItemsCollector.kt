/*
 * Maps each emitted list to whether it holds more than one item.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class MultipleItemsCollector(private val collector: FlowCollector<@JvmSuppressWildcards Boolean>) : FlowCollector<@JvmSuppressWildcards List<*>> {
    override suspend fun emit(value: List<*>) {
        // Sizes 0 and 1 give false, and size 2 gives true.
        collector.emit(value.size > 1)
    }
}
