/*
 * Implements TelecomStrategyController by reading the current strategy from the facade and the
 * starting strategy from the starting controller, and by forwarding operations to them. Setting
 * the starting strategy goes to the starting controller. The compatibility switch, the endpoint
 * reload and the routing test go to the facade or to its delegate.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult
import cz.dorvezo.libsoftphone.telecom.CallAudioRoutingFacade
import cz.dorvezo.libsoftphone.telecom.TelecomAudioRouting
import cz.dorvezo.libsoftphone.telecom.TelecomStrategyController
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes the current and starting telecom strategies and delegates audio routing operations.
 */
internal class TelecomStrategyRouter(
    internal val owner: CallAudioRoutingFacade,
    private val startingController: StartingTelecomStrategyController
) : TelecomStrategyController {
    /**
     * Both flows are captured once at construction, so the getters return the same flow objects
     * for this router's lifetime.
     */
    private val startingStrategy = startingController.strategy
    private val currentStrategy = owner.strategyKindState

    override val currentTelecomStrategy: StateFlow<TelecomStrategyKind>
        get() = currentStrategy

    override val startingTelecomStrategy: StateFlow<TelecomStrategyKind>
        get() = startingStrategy

    override suspend fun switchReportedCallsToCompatibilityAudioRouting() {
        owner.switchReportedCallsToCompatibilityAudioRouting()
    }

    override suspend fun setStartingTelecomStrategy(kind: TelecomStrategyKind) {
        // Acts only through the starting controller; this method does not call the facade.
        startingController.persistStrategy(kind)
    }

    /**
     * Requires the facade's delegate to be a TelecomAudioRouting; for any other type the cast
     * throws a ClassCastException, as it does in the routing test below.
     */
    override fun reloadAudioEndpoints() {
        (owner.delegate as TelecomAudioRouting).refreshRouting()
    }

    override suspend fun testSystemAudioRoutingOnCurrentDevice(): AudioRoutingTestResult {
        return (owner.delegate as TelecomAudioRouting).testSystemAudioRoutingOnCurrentDevice()
    }
}
