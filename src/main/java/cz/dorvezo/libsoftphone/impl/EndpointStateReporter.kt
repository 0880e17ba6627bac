/*
 * Reports an audioEndpoints snapshot each time either the available-endpoint list or the current
 * endpoint emits, pairing the latest value of each through combine. collect suspends until the
 * combined flow completes.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

internal class EndpointStateReporter(
    private val sources: AudioEndpointRepositoryImpl,
    private val reporter: MessageSender,
) {
    suspend fun reportEndpoints() {
        sources.availableEndpoints.combine(sources.currentEndpoint) { availableEndpoints, currentEndpoint ->
            reporter.reportStateSnapshot(
                "audioEndpoints",
                {
                    put("current", currentEndpoint.toString())
                    // Entries are keyed endpoint0, endpoint1 and so on by list position; for
                    // example, a two-item list sends only endpoint0 and endpoint1.
                    availableEndpoints.forEachIndexed { index, endpoint ->
                        put("endpoint$index", endpoint.toString())
                    }
                }
            )
        }.collect()
    }
}
