/*
 * Adapts a TelecomStrategy to the TelecomAudioRouting interface and also serves as an
 * EventListener. Starting calls and reloading endpoints are delegated to the wrapped strategy. The
 * system routing test always reports SystemStrategyNotAvailable, switching to compatibility
 * routing does nothing, and the strategy kind is fixed at Compatibility.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.impl.EventListener
import cz.dorvezo.libsoftphone.impl.TelecomStrategyLambda
import cz.dorvezo.libsoftphone.impl.WebSocketClient
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TelecomStrategyWrapper(private val _strategy: TelecomStrategy) : TelecomAudioRouting,
    EventListener {
    override suspend fun startCall(
        attributes: TelecomStrategy.CallAttributes,
        reportingBlock: GroupReportingBlock?,
    ) {
        // A missing reporting block is replaced by an empty lambda, so addCall always receives a
        // non-null block.
        _strategy.addCall(attributes, reportingBlock ?: {})
    }

    override val availableStartingAudioEndpoints: StateFlow<List<AudioEndpoint>> =
        _strategy.availableStartingAudioEndpoints

    /**
     * No reference to the mutable flow is kept, so this value never changes: the wrapped strategy
     * stands in for the system one (see testSystemAudioRoutingOnCurrentDevice), so it is compat.
     */
    private val telecomStrategyKind: StateFlow<TelecomStrategyKind> =
        MutableStateFlow(TelecomStrategyKind.Compatibility).asStateFlow()

    override fun refreshRouting() {
        _strategy.reloadAudioEndpoints()
    }

    override suspend fun switchReportedCallsToCompatibilityAudioRouting() {
    }

    override suspend fun testSystemAudioRoutingOnCurrentDevice(): AudioRoutingTestResult {
        return AudioRoutingTestResult.Failure(AudioRoutingTestResult.FailureReason.SystemStrategyNotAvailable)
    }

    override fun getTelecomStrategyKind(): StateFlow<TelecomStrategyKind> {
        return telecomStrategyKind
    }

    override fun onEvent(self: WebSocketClient) = self.onEvent()
    /**
     * The member extension compiles to onEvent(WebSocketClient), the same JVM signature as the
     * public override above, so it needs a distinct JVM name.
     */
    @JvmName("onEventInScope")
    private fun WebSocketClient.onEvent() {
        launch {
            // Inside launch, this is the coroutine scope, so this@onEvent is needed to pass the
            // WebSocketClient receiver.
            TelecomStrategyLambda(this@onEvent)
        }
    }
}
