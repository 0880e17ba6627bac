/*
 * Re-emits each endpoint set from the source state flow as a sorted list, so collectors see a
 * stable order regardless of how the set iterates.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

internal class SortedAudioEndpointFlow(
    private val source: MutableStateFlow<Set<AudioEndpoint>>
) : Flow<List<AudioEndpoint>> {
    override suspend fun collect(collector: FlowCollector<List<AudioEndpoint>>) {
        source.collect { endpoints ->
            collector.emit(endpoints.toList().sorted())
        }
    }
}
