package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import kotlinx.coroutines.flow.StateFlow

/**
 * Strategy kind and starting endpoints are exposed as StateFlows, so callers read the latest value
 * and can observe changes.
 */
interface TelecomAudioRouting {

    /**
     * @return current [TelecomStrategyKind].
     */
    fun getTelecomStrategyKind(): StateFlow<TelecomStrategyKind>

    /**
     * Suitable starting endpoints for routing instantiated calls to.
     */
    val availableStartingAudioEndpoints: StateFlow<List<AudioEndpoint>>

    suspend fun switchReportedCallsToCompatibilityAudioRouting()

    fun refreshRouting()

    /**
     * Starts the given call.
     *
     * @param callAttributes requested call
     * @param onHoldOtherCall group reporting block passed along with the call
     */
    @Throws(androidx.core.telecom.CallException::class)
    suspend fun startCall(
        callAttributes: TelecomStrategy.CallAttributes,
        onHoldOtherCall: GroupReportingBlock?,
    )

    /**
     * Tests the system audio routing on the current device.
     *
     * @return test result
     */
    suspend fun testSystemAudioRoutingOnCurrentDevice(): AudioRoutingTestResult
}
