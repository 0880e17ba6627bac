/*
 * Derives a flow of booleans from a flow of lists. Each collection subscribes to the source again
 * and forwards, for each list, whether it has more than one element.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MultipleItemsFlow(private val source: Flow<@JvmSuppressWildcards List<*>>) : Flow<@JvmSuppressWildcards Boolean> {
    override suspend fun collect(collector: FlowCollector<@JvmSuppressWildcards Boolean>) {
        source.collect(MultipleItemsCollector(collector))
    }
}
