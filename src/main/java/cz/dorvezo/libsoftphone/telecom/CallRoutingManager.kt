/*
 * Chooses between a system-telecom strategy and an emulated compat strategy, creating each lazily
 * with its own coroutine scope and caching it, and moves every reported call onto whichever
 * strategy becomes active. The kind used for new calls is the requested kind if set, else the
 * starting controller's kind. startCall picks a strategy for a new call and falls back to compat
 * when system telecom is unavailable, unsuitable or fails. switchStrategy tears down each call's
 * per-strategy jobs and relaunches them on the new strategy. An audio routing test places two test
 * calls on the system strategy under a 20 second limit and blocks new calls while it runs.
 */
package cz.dorvezo.libsoftphone.telecom

import android.app.Application
import android.net.Uri
import cz.dorvezo.libsoftphone.impl.CallControlLauncher
import cz.dorvezo.libsoftphone.impl.CompatStrategyLoop
import cz.dorvezo.libsoftphone.impl.ElevationRequester
import cz.dorvezo.libsoftphone.impl.EmulatedTelecomStrategy
import cz.dorvezo.libsoftphone.impl.EventListener
import cz.dorvezo.libsoftphone.impl.StrategySelectionCollector
import cz.dorvezo.libsoftphone.impl.StrategyWithScope
import cz.dorvezo.libsoftphone.impl.TelecomMessage
import cz.dorvezo.libsoftphone.impl.StartingTelecomStrategyController
import cz.dorvezo.libsoftphone.impl.WebSocketClient
import cz.dorvezo.libsoftphone.impl.reportTelecomStrategy
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Manages telecom strategies (system strategy and compat strategy) and their corresponding coroutine scopes.
 * For each strategy, a coroutine scope is created and a [TelecomStrategy] instance is instantiated with
 * the scope.
 * For the compat strategy, an [EmulatedTelecomStrategy] instance is instantiated with its scope.
 * The initial strategy is reported by the starting strategy controller.
 *
 * - System strategy: uses Android Telecom stack to report and control calls
 * - Compat strategy: uses emulated telecom stack to report and control calls
 */
internal class CallRoutingManager(
	private val _context: Application,
	private val _coroutineScope: CoroutineScope,
	private val _elevationStateManager: ElevationRequester,
	private val _telecomTrackingEventReporter: TelecomErrorReporter,
	private val _startingTelecomStrategyController: StartingTelecomStrategyController,
	private val _audioEndpointFilter: WearableAudioFilter,
) : TelecomAudioRouting, EventListener {

	/**
	 * Cached system strategy; it is set only after registration succeeds and cleared by
	 * closeStrategy(Compatibility).
	 */
	var systemStrategy: StrategyWithScope? = null
		private set
	/**
	 * Cached compat strategy; it is registered once on creation and cleared by
	 * closeStrategy(System).
	 */
	private var compatStrategy: StrategyWithScope? = null
	private val availableStartingAudioEndpointsMutable = MutableStateFlow(emptyList<AudioEndpoint>())

	override val availableStartingAudioEndpoints: StateFlow<List<AudioEndpoint>> =
		availableStartingAudioEndpointsMutable.asStateFlow()

	/**
	 * Null means follow the starting controller; the fallback paths set it to Compatibility.
	 */
	internal val requestedStrategyKind = MutableStateFlow<TelecomStrategyKind?>(null)
	/**
	 * A requested kind overrides the starting kind: starting System with requested null gives
	 * System, and requested Compatibility gives Compatibility whatever the starting kind is. Eager
	 * sharing keeps .value current for the synchronous reads below, and it is seeded with the
	 * controller's current value.
	 */
	private val telecomStrategyKind =
		combine(
			_startingTelecomStrategyController.strategy,
			requestedStrategyKind,
		) { startingKind, requestedKind -> requestedKind ?: startingKind }
			.stateIn(_coroutineScope, SharingStarted.Eagerly, _startingTelecomStrategyController.strategy.value)
	/**
	 * Holds the strategy calls are attached to; it is briefly null inside switchStrategy while
	 * calls are being detached.
	 */
	internal val activeStrategy = MutableStateFlow<StrategyWithScope?>(null)

	/** The kind new calls should use (requested, else starting), as the helpers read it. */
	internal val strategyKindState: StateFlow<TelecomStrategyKind> get() = telecomStrategyKind
	internal val startingStrategyController: StartingTelecomStrategyController get() = _startingTelecomStrategyController
	internal val context: Application get() = _context
	internal val audioEndpointsState: MutableStateFlow<List<AudioEndpoint>> get() = availableStartingAudioEndpointsMutable

	/**
	 * Sessions currently reported; switchStrategy migrates all of them, and the routing test
	 * refuses to run while any exist.
	 */
	val reportedCalls = MutableStateFlow<List<StrategyAwareCallSession>>(emptyList())

	/**
	 * While true, startCall throws and a second test returns TestAlreadyRunning.
	 */
	internal val routingTestRunning = MutableStateFlow(false)

	/**
	 * Emits the active strategy's kind, or when none is active, the new-call kind read at that
	 * moment; a change to telecomStrategyKind alone does not trigger an emission.
	 */
	val strategyKindFlow =
		activeStrategy.map { it?.kind ?: telecomStrategyKind.value }
			.stateIn(_coroutineScope, SharingStarted.Eagerly, telecomStrategyKind.value)

	/**
	 * Placed after every property so the three helpers, which each receive this manager, never see
	 * an uninitialised field.
	 */
	init {
		_coroutineScope.launch {
			StrategySelectionCollector(this@CallRoutingManager).run()
		}
		_coroutineScope.launch {
			CompatStrategyLoop(this@CallRoutingManager).start()
		}
		_coroutineScope.launch {
			UnlockReregisterAction(this@CallRoutingManager).execute()
		}
	}

	override fun getTelecomStrategyKind(): StateFlow<TelecomStrategyKind> = strategyKindFlow

	/**
	 * Does nothing when there are no calls or when new calls already use compat. Otherwise it pins
	 * the kind to Compatibility and migrates the existing calls.
	 */
	override suspend fun switchReportedCallsToCompatibilityAudioRouting() {
		if (reportedCalls.value.isEmpty()) {
			return
		}
		val target = TelecomStrategyKind.Compatibility
		if (telecomStrategyKind.value == target) {
			log.info("Already using compat strategy for new calls, nothing to switch")
			return
		}
		requestedStrategyKind.value = target
		switchStrategy(getCompatStrategy())
	}

	/**
	 * The tracked event records success and, only on failure, the failure reason.
	 */
	override suspend fun testSystemAudioRoutingOnCurrentDevice(): AudioRoutingTestResult {
		return runAudioRoutingTest().also { result ->
			log.info("System audio routing test finished with result: $result")
			_telecomTrackingEventReporter._tracking.track(
				TelecomMessage.AudioRoutingTestFinished(
					result is AudioRoutingTestResult.Success,
					(result as? AudioRoutingTestResult.Failure)?.reason,
				)
			)
		}
	}

	/**
	 * Only strategies that have already been created are reloaded; nothing is created here.
	 */
	override fun refreshRouting() {
		systemStrategy?.strategy?.reloadAudioEndpoints()
		compatStrategy?.strategy?.reloadAudioEndpoints()
	}

	private fun getCompatStrategy(): StrategyWithScope {
		compatStrategy?.let {
			return it
		}
		log.info("Creating Compat Telecom strategy")
		// A fresh Job gives the strategy its own cancellable scope, so scope.cancel() in
		// closeStrategy ends only that strategy's coroutines.
		val scope = CoroutineScope(_coroutineScope.coroutineContext + Job())
		val strategy = EmulatedTelecomStrategy(_context, scope, _elevationStateManager, _audioEndpointFilter)
		return StrategyWithScope(strategy, scope, TelecomStrategyKind.Compatibility).also {
			// Registers before caching; unlike the system path, the registration result is not
			// checked.
			it.strategy.registerWithTelecom()
			compatStrategy = it
		}
	}

	/**
	 * Renamed on the JVM because the systemStrategy property already generates a
	 * getSystemStrategy() getter.
	 */
	@JvmName("resolveSystemStrategy")
	private fun getSystemStrategy(): StrategyWithScope? {
		systemStrategy?.let {
			return it
		}
		log.info("Creating System Telecom strategy")
		val scope = CoroutineScope(_coroutineScope.coroutineContext + Job())
		val strategy = AndroidTelecomStrategy(_context, scope, _telecomTrackingEventReporter, _audioEndpointFilter)
		val strategyWithScope = StrategyWithScope(strategy, scope, TelecomStrategyKind.System)
		// On failure the scope is closed and nothing is cached, so the next call tries
		// registration again.
		if (strategy.registerWithTelecom() != TelecomStrategy.RegistrationResult.Success) {
			log.warning("System Telecom strategy is not available, falling back to compat strategy")
			strategyWithScope.close()
			return null
		}
		systemStrategy = strategyWithScope
		return strategyWithScope
	}

	/**
	 * Migrates every reported call to newProvider. It is a no-op when the kind matches the active
	 * one, for example compat to compat.
	 */
	internal fun switchStrategy(
		newProvider: StrategyWithScope,
	) {
		val oldStrategy = activeStrategy.value
		if (newProvider.kind == oldStrategy?.kind) {
			log.debug("Already using strategy ${oldStrategy?.kind}, not switching")
			return
		}
		log.info("Switch from ${oldStrategy?.kind} to ${newProvider.kind}")

		// Cleared first so nothing observes the old strategy while calls are detached from it.
		activeStrategy.value = null
		val calls = reportedCalls.value
		for (call in calls) {
			call.job?.cancel()
			call.job = null
			// Snapshots the live call state before the call's job is cancelled, so the new
			// strategy can pick up from it.
			call.controller.currentState = call.controller.callStateMutable.value
			call.controller.callJob?.cancel()
			call.controller.callJob = null
			call.controller.currentAudioEndpointState.value = null
			call.controller.availableAudioEndpointsState.value = emptyList()
		}
		activeStrategy.value = newProvider
		// Second pass: each call is re-added to the new strategy in its own session scope.
		for (call in calls) {
			call.job?.cancel()
			call.job = call._coroutineScope.launch {
				AddCallLambda(newProvider, call)()
			}
		}

		log.debug("Finished switching ${calls.size} reported calls to ${newProvider.kind}")

		// The new kind and the number of migrated calls are tracked.
		_telecomTrackingEventReporter.strategy.value = newProvider.kind
		_telecomTrackingEventReporter._tracking.track(TelecomMessage.ActiveStrategy(newProvider.kind.name, calls.size))
	}

	/**
	 * Adds a call to the telecom subsystem, wrapped in coroutineScope.
	 * If the call cannot be reported with the system strategy, it switches to the compat strategy and reports
	 * the call again.
	 * @param attributes attributes of the call
	 * @param controllerListener listener that receives the call's controller
	 */
	override suspend fun startCall(
		attributes: TelecomStrategy.CallAttributes,
		controllerListener: GroupReportingBlock?,
	) {
		// A routing test call would otherwise share system telecom with a real call.
		if (routingTestRunning.value) {
			log.error("Cannot add call while running audio routing test")
			throw CallControlResult.Error.CallNotPermittedAtPresentTime.asException()
		}
		var targetStrategy: StrategyWithScope? = null
		// System telecom is skipped for emergency calls, when any call is waiting to connect or
		// ringing, and when registration fails. In each of these cases the kind is pinned to
		// compat and the calls migrate before this call is added.
		if (telecomStrategyKind.value == TelecomStrategyKind.System) {
			if (attributes.isEmergencyCall) {
				log.warning("This is an emergency call, switching to compat strategy")
			} else if (reportedCalls.value.any {
					val callState = it.state.value
					return@any callState == TelecomCallState.WaitingToConnect ||
							callState == TelecomCallState.Ringing ||
							callState == TelecomCallState.RingingSilenced
				}
			) {
				log.warning(
					"There is a call in a state that is not supported by system telecom, switching to compat strategy"
				)
			} else {
				// After a successful getSystemStrategy, strategyFor(System) returns that same
				// cached instance.
				if (getSystemStrategy() != null) {
					targetStrategy = strategyFor(telecomStrategyKind.value)
				} else {
					log.warning("System strategy is not available, switching to compat strategy")
				}
			}
			if (targetStrategy == null) {
				log.warning("Reporting this call would require switching to compat strategy, switching preemptively")
				requestedStrategyKind.value = TelecomStrategyKind.Compatibility
				val target = getCompatStrategy()
				targetStrategy = target
				switchStrategy(target)
			}
		} else {
			// The kind is already Compatibility here, so strategyFor returns the compat strategy.
			targetStrategy = strategyFor(telecomStrategyKind.value)
		}
		try {
			coroutineScope {
				// The session joins reportedCalls as it starts, so a strategy switch during start also
				// moves this call.
				with(NewCallCoroutine(attributes, controllerListener ?: {}, targetStrategy, this@CallRoutingManager)) { start() }
			}
		} catch (e: CallException) {
			val currentStrategy = targetStrategy.kind
			// A compat failure is final. A system failure pins compat, migrates existing calls and
			// retries exactly once, and a failure of that retry propagates.
			if (currentStrategy == TelecomStrategyKind.Compatibility) {
				log.error("Failed to report call to Telecom with compat strategy with error: " + e.error + ".")
				throw e
			} else {
				log.warning(
					"Failed to report call to Telecom with error: " + e.error +
							". Attempting to switch to compatibility audio routing and report again."
				)
				requestedStrategyKind.value = TelecomStrategyKind.Compatibility
				val target = getCompatStrategy()
				switchStrategy(target)
				// Do not catch
				coroutineScope {
					with(NewCallCoroutine(attributes, controllerListener ?: {}, target, this@CallRoutingManager)) { start() }
				}
			}
		}
	}

	/**
	 * Checks run in this order: active calls, then a running test. The second check returns before
	 * the try, so it never clears the flag of a test already in progress.
	 */
	internal suspend fun runAudioRoutingTest(): AudioRoutingTestResult {
		if (reportedCalls.value.isNotEmpty()) {
			log.error("Cannot run audio routing test while there are active calls")
			return AudioRoutingTestResult.Failure(AudioRoutingTestResult.FailureReason.ActiveCallsPresent)
		}

		if (routingTestRunning.value) {
			log.error("Audio routing test is already running")
			return AudioRoutingTestResult.Failure(AudioRoutingTestResult.FailureReason.TestAlreadyRunning)
		}
		try {
			val result =
				withTimeoutOrNull(20.seconds) {
					// Set inside the timeout block; the finally below clears it on success,
					// timeout or exception alike.
					routingTestRunning.value = true
					val systemStrategy =
						getSystemStrategy()
							?: return@withTimeoutOrNull AudioRoutingTestResult.Failure(
								AudioRoutingTestResult.FailureReason.SystemTelecomUnavailable
							)

					return@withTimeoutOrNull runSingleCallTest(systemStrategy.strategy)
				}
			// withTimeoutOrNull yields null after 20 seconds, which maps to TestTimedOut.
			return result ?: AudioRoutingTestResult.Failure(AudioRoutingTestResult.FailureReason.TestTimedOut)
		} finally {
			routingTestRunning.value = false
		}
	}

	/**
	 * System falls back to compat when registration fails; Compatibility always returns the compat
	 * strategy, creating it if needed.
	 */
	internal fun strategyFor(
		kind: TelecomStrategyKind,
	): StrategyWithScope =
		when (kind) {
			TelecomStrategyKind.System ->
				getSystemStrategy() ?: run {
					log.warning("Falling back to compat strategy")
					getCompatStrategy()
				}

			TelecomStrategyKind.Compatibility -> getCompatStrategy()
		}

	/**
	 * kind names the strategy being kept, and the other one is closed. For example,
	 * closeStrategy(System) cancels the compat scope and clears its cache, so a later
	 * getCompatStrategy builds and registers a new one.
	 */
	internal fun closeStrategy(kind: TelecomStrategyKind) {
		when (kind) {
			TelecomStrategyKind.System -> {
				compatStrategy?.let {
					log.info("Closing Compat Telecom strategy")
					it.scope.cancel()
					compatStrategy = null
				}
			}
			TelecomStrategyKind.Compatibility -> {
				systemStrategy?.let {
					log.info("Closing System Telecom strategy")
					it.scope.cancel()
					systemStrategy = null
				}
			}
		}
	}

	/**
	 * The override and the private extension would share one JVM signature, hence the rename on
	 * the extension.
	 */
	override fun onEvent(self: WebSocketClient) = self.onEvent()
	@JvmName("onEventInScope")
	private fun WebSocketClient.onEvent() {
		// The current strategy is reported to the client in a new coroutine rather than inline.
		launch { this@CallRoutingManager.reportTelecomStrategy(this@onEvent) }
	}

	/**
	 * Runs a single outgoing and a single incoming test call on the given strategy.
	 * Returns [AudioRoutingTestResult.Success] if both calls could be added,
	 * otherwise a failure naming the call that failed.
	 */
	private suspend fun runSingleCallTest(strategy: TelecomStrategy): AudioRoutingTestResult {
		// Outgoing call test
		log.debug("Testing outgoing audio call")
		// runCatching turns any exception from addCall into a failure result instead of
		// propagating it.
		val singleOutgoingCallResult =
			runCatching {
				strategy.addCall(
					callAttributes =
						TelecomStrategy.CallAttributes(
							groupId = "testGroup",
							displayName = "Test call",
							address = Uri.parse("tel:555555555"),
							direction = CallDirection.Outgoing,
							callType = CallType.Audio,
							callCapabilities = TelecomStrategy.CallCapabilities(),
							isEmergencyCall = false,
						),
					block = CallControlLauncher.instance,
				)
			}
		// An outgoing failure returns at once, so the incoming test is not attempted.
		singleOutgoingCallResult.exceptionOrNull()?.let { ex ->
			log.error("Single outgoing call test failed: %s", ex)
			return AudioRoutingTestResult.Failure(AudioRoutingTestResult.FailureReason.SingleOutgoingCallFailed)
		}

		// Incoming call test
		log.debug("Testing incoming audio call")
		val singleIncomingCallResult =
			runCatching {
				strategy.addCall(
					callAttributes =
						TelecomStrategy.CallAttributes(
							groupId = "testGroup",
							displayName = "Test call",
							address = Uri.parse("tel:555555555"),
							direction = CallDirection.Incoming,
							callType = CallType.Audio,
							callCapabilities = TelecomStrategy.CallCapabilities(),
							isEmergencyCall = false,
						),
					block = CallControlLauncher.instance,
				)
			}
		// Success requires both calls to be added without throwing.
		singleIncomingCallResult.exceptionOrNull()?.let { ex ->
			log.error("Single incoming call test failed: %s", ex)
			return AudioRoutingTestResult.Failure(AudioRoutingTestResult.FailureReason.SingleIncomingCallFailed)
		}

		log.info("System audio routing test completed successfully")

		return AudioRoutingTestResult.Success
	}

	companion object {
		/**
		 * Exposes the file's log to the helper classes that receive this manager.
		 */
		internal val logger get() = log
	}
}
