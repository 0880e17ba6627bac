/*
 * Run stays suspended for as long as the observer flow is being collected. The collector ignores
 * which observer arrived and sends the same "observer" message with the shared snapshot reporter
 * each time.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.Observer
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull

/**
 * Reports the "observer" state snapshot each time a non-null [Observer] becomes available.
 */
internal class ObserverSnapshotReporter(private val observerSource: ObserverBridge, private val registry: StateReporter) {
    suspend fun run() {
        observerSource.observerFlow.filterNotNull().collect(ObserverRegistrationCollector(registry))
    }

    internal class ObserverRegistrationCollector(private val registry: StateReporter) : FlowCollector<Observer> {
        override suspend fun emit(value: Observer) {
            registry.sendMessage("observer", StateSnapshotReporter)
        }
    }
}
