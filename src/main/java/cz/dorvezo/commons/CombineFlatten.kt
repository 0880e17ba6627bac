// combineInternal is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.commons

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Turns an array of flows into one flow of lists, with one element per source flow in array order.
 */
private class CombineFlatten(
    private val flows: Array<Flow<Any?>>,
): Flow<List<Any?>> {

    override suspend fun collect(collector: FlowCollector<List<Any?>>) {
        // For each combined emission, the factory gives an array with one slot per flow, and the
        // array is emitted as a List.
        collector.combineInternal(
            flows,
            { arrayOfNulls<Any?>(flows.size) },
            { emit(it.toList()) },
        )
    }
}
