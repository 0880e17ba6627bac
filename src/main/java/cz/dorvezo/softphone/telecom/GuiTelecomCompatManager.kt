/*
 * Derives a telecom compatibility state for the GUI from the stored default telecom strategy, the
 * current call session's strategy, the auto-switch preference and SDK-reported telecom errors, and
 * publishes it as a StateFlow. Errors count only while a reported call exists. A second collector
 * reacts to those errors, when auto-switch is enabled, by moving reported calls to compatibility
 * audio routing. Setter methods write preferences or the starting strategy in coroutines launched
 * in the given scope, so their effect reaches the state only after the stored values re-emit.
 */
package cz.dorvezo.softphone.telecom

import android.content.Context
import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesController
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.libsoftphone.preferences.PreferenceKeys
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult
import cz.dorvezo.libsoftphone.telecom.ReportedCallRegistry
import cz.dorvezo.libsoftphone.telecom.TelecomStrategyController
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.preferences.GuiSoftphonePreferenceKeys
import cz.dorvezo.preferences.SystemTelecomErrorAutoSwitch
import cz.dorvezo.provisioning.SDKListenersService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Both collectors start in the constructor and run for the lifetime of the given scope.
 */
internal class GuiTelecomCompatManager(
    private val scope: CoroutineScope,
    private val context: Context,
    sdkListenersService: SDKListenersService,
    reportedCallRegistry: ReportedCallRegistry,
    private val preferencesRepository: AndroidPreferencesRepository,
    private val preferencesController: AndroidPreferencesController,
    private val telecomStrategyController: TelecomStrategyController,
) : TelecomCompat {
    /**
     * filterNotNull holds back emission until the preference has a value, and combine waits for
     * all its flows, so no state is resolved before then.
     */
    private val telecomStrategy: Flow<TelecomStrategyKind> =
        preferencesRepository.getValue(PreferenceKeys.defaultTelecomStrategy).filterNotNull()

    private val systemTelecomErrorAutoSwitch: Flow<SystemTelecomErrorAutoSwitch> =
        preferencesRepository.getValue(GuiPreferences.systemTelecomErrorAutoSwitch).filterNotNull()

    private val callSessionTelecomStrategy: Flow<TelecomStrategyKind> =
        telecomStrategyController.currentTelecomStrategy

    // Errors only count while there is at least one reported call; otherwise null.
    private val telecomErrors: Flow<List<TelecomError>?> = sdkListenersService.getTelecomErrors()
        .combine(reportedCallRegistry.reportedCalls.map { calls -> !calls.isNullOrEmpty() }) { telecomErrors, hasReportedCall ->
            if (hasReportedCall && telecomErrors.isNotEmpty()) {
                telecomErrors
            } else {
                null
            }
        }

    /**
     * Stays System with Stable support until the first combined resolution arrives.
     */
    private val _telecomCompatState = MutableStateFlow<TelecomCompatState>(TelecomCompatState.System(TelecomCompatState.System.Support.Stable))
    override val telecomCompatState: StateFlow<TelecomCompatState> = _telecomCompatState.asStateFlow()

    init {
        scope.launch {
            combine(
                telecomStrategy,
                callSessionTelecomStrategy,
                systemTelecomErrorAutoSwitch,
                telecomErrors,
            ) { strategy, sessionStrategy, systemTelecomErrorAutoSwitch, telecomErrors ->
                resolveTelecomCompatState(
                    strategy = strategy,
                    sessionStrategy = sessionStrategy,
                    systemTelecomErrorAutoSwitch = systemTelecomErrorAutoSwitch,
                    errors = telecomErrors
                )
            }.collect {
                // Replaces the whole value; the previous state is ignored.
                _telecomCompatState.update { _ -> it }
            }
        }

        // Runs on every emission of either flow once both have emitted, so repeated error lists
        // trigger the routing switch repeatedly.
        combine(
            telecomErrors,
            systemTelecomErrorAutoSwitch
        ) { telecomErrors, autoSwitch ->
            handleTelecomError(telecomErrors, autoSwitch)
        }.launchIn(scope)
    }

    private fun resolveTelecomCompatState(
        strategy: TelecomStrategyKind,
        sessionStrategy: TelecomStrategyKind,
        systemTelecomErrorAutoSwitch: SystemTelecomErrorAutoSwitch,
        errors: List<TelecomError>?,
    ): TelecomCompatState {
        // A compatibility strategy for the session overrides the default strategy and yields the
        // CurrentCall scope.
        if (sessionStrategy == TelecomStrategyKind.Compatibility) {
            return TelecomCompatState.Compat(scope = TelecomCompatState.Compat.Scope.CurrentCall)
        }
        // Any strategy kind other than System or Compatibility throws IllegalStateException, which
        // ends the state collector in init.
        return when (strategy) {
            TelecomStrategyKind.System -> {
                // Disabled yields UserPreferred whatever the errors are. With auto-switch not
                // Disabled, a null list gives Stable. Any entry with Error severity gives Poor. A
                // non-null list with no Error-severity entry gives Unstable.
                val support = if (systemTelecomErrorAutoSwitch == SystemTelecomErrorAutoSwitch.Disabled) {
                    TelecomCompatState.System.Support.UserPreferred
                } else {
                    val errors = errors
                    if (errors != null) {
                        if (errors.any { it.severity == TelecomErrorSeverity.Error }) {
                            TelecomCompatState.System.Support.Poor
                        } else {
                            TelecomCompatState.System.Support.Unstable
                        }
                    } else {
                        TelecomCompatState.System.Support.Stable
                    }
                }
                TelecomCompatState.System(support = support)
            }
            TelecomStrategyKind.Compatibility -> TelecomCompatState.Compat(scope = TelecomCompatState.Compat.Scope.AllCalls)
            else -> error("Unhandled telecom compat state for strategy $strategy and sessionStrategy $sessionStrategy")
        }
    }

    private suspend fun handleTelecomError(
        errors: List<TelecomError>?,
        autoSwitch: SystemTelecomErrorAutoSwitch
    ) {
        // A null list also covers the case with no reported call, so no switch happens between
        // calls.
        if (
            errors != null
            && autoSwitch == SystemTelecomErrorAutoSwitch.Enabled
        ) {
            telecomStrategyController.switchReportedCallsToCompatibilityAudioRouting()
        }
    }

    /**
     * Returns at once. The stored strategy reaches telecomCompatState through the preference flow.
     */
    override fun persistDefaultTelecomStrategy(strategy: TelecomStrategyKind) {
        scope.launch {
            telecomStrategyController.setStartingTelecomStrategy(strategy)
        }
    }

    /**
     * Writes the preference asynchronously; both collectors pick up the new value when the
     * repository re-emits it.
     */
    override fun enableCallSessionAutoCompatSwitch(enable: Boolean) {
        val value = if (enable) {
            SystemTelecomErrorAutoSwitch.Enabled
        } else {
            SystemTelecomErrorAutoSwitch.Disabled
        }
        scope.launch {
            preferencesController.edit {
                setValue(GuiPreferences.systemTelecomErrorAutoSwitch, value)
            }
        }
    }

    /**
     * Restores the repository default, whichever variant that is.
     */
    override fun resetCallSessionAutoCompatSwitch() {
        scope.launch {
            preferencesController.edit {
                resetValueToDefault(GuiPreferences.systemTelecomErrorAutoSwitch)
            }
        }
    }

    /**
     * Suspends until the controller's audio routing test on this device completes.
     */
    override suspend fun runCompatibilityCheck(): AudioRoutingTestResult {
        return telecomStrategyController.testSystemAudioRoutingOnCurrentDevice()
    }

    /**
     * Reads the current stored value synchronously; an unset (null) value counts as not finished,
     * so the check is needed.
     */
    override fun needsToRunCheckInWizard(): Boolean {
        return preferencesRepository.getCurrentValue(
            GuiSoftphonePreferenceKeys.telecomTestRunFinished
        ) != true
    }

    /**
     * Launched asynchronously, so an immediate needsToRunCheckInWizard call may still return true.
     */
    override fun notifyWizardTestDone() {
        scope.launch {
            preferencesController.edit {
                setValue(GuiSoftphonePreferenceKeys.telecomTestRunFinished, true)
            }
        }
    }

    /**
     * Bridges the SDK's listener callbacks into a flow. trySendBlocking blocks the calling thread
     * while the channel buffer is full instead of dropping the error list.
     */
    private fun SDKListenersService.getTelecomErrors(): Flow<List<TelecomError>> =
        callbackFlow {
            val listener = Listeners.OnTelecomError { errors ->
                trySendBlocking(errors)
            }
            val disposable = register(listener)
            // Keeps the listener registered until the collector is cancelled, then disposes it.
            awaitClose { disposable.dispose() }
        }
}
