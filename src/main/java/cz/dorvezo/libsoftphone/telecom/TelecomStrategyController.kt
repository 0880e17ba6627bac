package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import kotlinx.coroutines.flow.StateFlow

/**
 * Both strategies are StateFlows, so readers always see the latest value and can collect changes.
 */
interface TelecomStrategyController {
    val startingTelecomStrategy: StateFlow<TelecomStrategyKind>
    val currentTelecomStrategy: StateFlow<TelecomStrategyKind>

    fun reloadAudioEndpoints()

    /**
     * Sets the telecom strategy to start with.
     */
    suspend fun setStartingTelecomStrategy(strategy: TelecomStrategyKind)

    /** Tests system audio routing on the current device. */
    suspend fun testSystemAudioRoutingOnCurrentDevice(): AudioRoutingTestResult

    /**
     * Attempt to switch calls reported through Android API into LibSoftphone compat layer.
     */
    suspend fun switchReportedCallsToCompatibilityAudioRouting()
}
