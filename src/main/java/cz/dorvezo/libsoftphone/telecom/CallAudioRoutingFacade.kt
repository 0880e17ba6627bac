/*
 * Picks one audio-routing implementation at construction and forwards every TelecomAudioRouting
 * call to it. The nested factory first tries a custom Telecom strategy from the components
 * factory, which must be created and must register with Telecom with a Success result; that
 * strategy is then wrapped in TelecomStrategyWrapper. On a thrown exception, a null, or any other
 * registration result, a CallRoutingManager is built from the constructor's collaborators instead.
 * Telemetry is handed the chosen implementation once, and the endpoint list and strategy kind are
 * read from it once.
 */
package cz.dorvezo.libsoftphone.telecom

import android.app.Application
import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.LibsoftphoneComponentsFactory
import cz.dorvezo.libsoftphone.impl.ElevationRequester
import cz.dorvezo.libsoftphone.impl.StartingTelecomStrategyController
import cz.dorvezo.libsoftphone.impl.TelemetryReporter
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class CallAudioRoutingFacade(
    context: Application,
    coroutineScope: CoroutineScope,
    telemetry: TelemetryReporter,
    componentsFactory: LibsoftphoneComponentsFactory,
    elevationStateManager: ElevationRequester,
    telecomTrackingEventReporter: TelecomErrorReporter,
    startingTelecomStrategyController: StartingTelecomStrategyController,
    audioEndpointFilter: WearableAudioFilter
) : TelecomAudioRouting {

    // Telemetry observes whichever routing implementation was chosen.
    internal val delegate: TelecomAudioRouting = (strategyFactory
        .createStrategy(context, coroutineScope, componentsFactory)
        ?.run(::TelecomStrategyWrapper)
        ?: run {
            // Fallback path, taken when createStrategy returned null; the facade then routes
            // through this manager for its whole life.
            CallRoutingManager(
                _context = context,
                _coroutineScope = coroutineScope,
                _elevationStateManager = elevationStateManager,
                _telecomTrackingEventReporter = telecomTrackingEventReporter,
                _startingTelecomStrategyController = startingTelecomStrategyController,
                _audioEndpointFilter = audioEndpointFilter,
            )
        }).also(telemetry::observeState)

    /** The routing implementation every call goes to. */
    internal val strategy: TelecomAudioRouting get() = delegate

    /**
     * Read once from the delegate at construction; the facade keeps that value rather than asking
     * the delegate on each access.
     */
    override val availableStartingAudioEndpoints = delegate.availableStartingAudioEndpoints
    internal val strategyKindState = delegate.getTelecomStrategyKind()

    override suspend fun startCall(
        attributes: TelecomStrategy.CallAttributes,
        groupBlock: GroupReportingBlock?,
    ) {
        delegate.startCall(attributes, groupBlock)
    }

    override fun refreshRouting() = delegate.refreshRouting()

    override suspend fun switchReportedCallsToCompatibilityAudioRouting(
    ) = delegate.switchReportedCallsToCompatibilityAudioRouting()

    override suspend fun testSystemAudioRoutingOnCurrentDevice() =
        delegate.testSystemAudioRoutingOnCurrentDevice()

    /**
     * Returns the value captured in strategyKindState, so the delegate's getTelecomStrategyKind
     * runs only once per facade.
     */
    override fun getTelecomStrategyKind() = strategyKindState

    class StrategyFactory {
        fun createStrategy(
            context: Application,
            coroutineScope: CoroutineScope,
            componentsFactory: LibsoftphoneComponentsFactory,
        ): TelecomStrategy? {
            // An exception during creation and a null strategy both end in a null return, which
            // the facade takes as the signal to fall back.
            val strategy = runCatching {
                componentsFactory.createTelecomStrategy(context, coroutineScope)
            }.onFailure { error ->
                log.error("Failed to create custom Telecom strategy: %s", error)
            }.getOrNull() ?: return null

            val registrationResult = runCatching {
                strategy.registerWithTelecom()
            }.onFailure { error ->
                log.error("Failed to register custom Telecom strategy with Telecom: %s", error)
            }.getOrNull() ?: return null

            // Only Success keeps the strategy; any other registration result is logged and
            // dropped, so the facade builds a CallRoutingManager instead.
            return when (registrationResult) {
                TelecomStrategy.RegistrationResult.Success -> strategy
                else -> {
                    log.warning("Custom Telecom strategy registration with Telecom failed: $registrationResult")
                    null
                }
            }
        }

        companion object {
            val log = Log(StrategyFactory::class.java)
        }
    }

    companion object {
        val strategyFactory = StrategyFactory()
    }
}
