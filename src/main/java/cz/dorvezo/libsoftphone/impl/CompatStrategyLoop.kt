package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallRoutingManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

/**
 * Keeps the active strategy on the kind new calls should use. The switch is made only while no
 * call is reported, so calls in progress are never moved here; the strategy of the other kind is
 * closed afterwards.
 */
internal class CompatStrategyLoop(private val manager: CallRoutingManager) {
    suspend fun start() {
        combine(manager.strategyKindState, manager.reportedCalls) { kind, calls -> kind to calls.isEmpty() }
            .collect { (kind, idle) ->
                if (!idle || manager.activeStrategy.value?.kind == kind) return@collect
                val strategy = manager.strategyFor(kind)
                manager.switchStrategy(strategy)
                manager.closeStrategy(strategy.kind)
            }
    }
}
