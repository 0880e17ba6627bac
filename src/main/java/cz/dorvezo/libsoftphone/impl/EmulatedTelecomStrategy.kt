/*
 * Emulates telecom calls inside the app, without registering them with the system. addCall builds
 * an EmulatorCallScopeImpl for each call, adds it to the shared calls flow, answers its control
 * events and suspends until a Disconnect completes the call. Collectors started in init watch
 * calls, audio endpoint changes and emulatedEvents: they recompute the audio focus mode through
 * applyAudioMode, silence a ringing call when another call is in progress, and schedule a delayed
 * auto-switch to a newly seen non-wearable Bluetooth endpoint. requestedEndpoint and
 * bluetoothSwitchJob are shared between these collectors and the call event handlers, so that an
 * explicit or automatic route change can cancel a pending Bluetooth switch.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.media.AudioManager
import android.os.Handler
import cz.dorvezo.commons.repeatOn
import cz.dorvezo.libsoftphone.internal.SystemPropertiesUtil
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.CallControlResult
import cz.dorvezo.libsoftphone.telecom.CallControlScope
import cz.dorvezo.libsoftphone.telecom.CallControlScope.RemoteCallControlEvent
import cz.dorvezo.libsoftphone.telecom.CallDirection
import cz.dorvezo.libsoftphone.telecom.CallType
import cz.dorvezo.libsoftphone.telecom.TelecomCallState
import cz.dorvezo.libsoftphone.telecom.TelecomStrategy
import cz.dorvezo.libsoftphone.telecom.WearableAudioFilter
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first

/** System property giving the emulated ring time in seconds before the ringer is silenced. */
private const val RINGER_DURATION_KEY = "debug.telecom.emulated_ringer_duration"

/**
 * Strategy that emulates the `android.telecom` API: calls are not registered with the system
 * but are emulated within the app.
 */
internal class EmulatedTelecomStrategy(
    context: Application,
    _coroutineScope: CoroutineScope,
    _elevationStateManager: ElevationRequester,
    _audioEndpointFilter: WearableAudioFilter
) : TelecomStrategy {

    /**
     * Acts as the receiver in the with(LogTag) blocks that supply log for this class.
     */
    companion object LogTag

    internal val scope = _coroutineScope
    private val elevationStateManager = _elevationStateManager
    private val audioEndpointFilter = _audioEndpointFilter
    /**
     * Set by RequestEndpointChange before the switch starts. The endpoint collector clears it when
     * the route reaches that endpoint; any other route change cancels the pending Bluetooth
     * auto-switch.
     */
    internal var requestedEndpoint: AudioEndpoint? = null
    /**
     * Holds at most one pending delayed Bluetooth switch. Any previous job is cancelled through
     * cancelBluetoothAutoSwitch before a new one is stored.
     */
    internal var bluetoothSwitchJob: Job? = null
    /**
     * getAndIncrement hands out ids 1, 2, 3… in order, and addCall later uses the id to find the
     * call it must remove.
     */
    private val callIdCounter = AtomicLong(1)
    /**
     * Updated only by assigning a new list (+= / -=), so every add or remove makes the StateFlow
     * emit and wakes the init collectors.
     */
    internal val calls = MutableStateFlow(listOf<EmulatorCallScopeImpl>())
    internal val audioController = AudioFocusController(context, _coroutineScope, _audioEndpointFilter)
    /**
     * Holds the last mode computed by applyAudioMode, even when that mode matches the controller's
     * current focus state.
     */
    internal val audioMode = MutableStateFlow(AudioFocusController.FocusState.Idle)
    /**
     * Has no replay and no buffer, so the combine in init reacts only to emissions made while it
     * is collecting. It also needs one such emission before any later change to calls triggers
     * applyAudioMode.
     */
    internal val emulatedEvents = MutableSharedFlow<Unit>(0)
    internal val receiverRegistrar = StreamVolumeObserver(context, Handler(context.mainLooper))
    private val gsmStateMonitor = AppStateHolder(context, _coroutineScope)

    init {
        scope.launch {
            // drop(1) skips the StateFlow's current value, so only real route changes reach this
            // handler.
            audioController.currentEndpoint.drop(1).collect { endpoint ->
                with(AudioFocusController.logScope) { log.info("Active endpoint: %s", endpoint?.name) }
                // A change that matches the requested endpoint is the expected result of that
                // request. Any other change cancels a pending Bluetooth auto-switch.
                if (requestedEndpoint == endpoint) {
                    requestedEndpoint = null
                } else {
                    cancelBluetoothAutoSwitch()
                }
            }
        }

        scope.launch {
            // Runs once both sources have emitted, then again on each endpoint change and each
            // change to the calls list, and republishes the freshly queried route endpoints.
            audioController.receiverRegistrar.audioEndpointsChanged.combine(calls) { _, _ -> }.collect {
                val endpoints = AudioEndpoint.getAllRouteEndpoints(
                    audioManager = audioController.audioManager,
                )
                audioController.internalAvailableEndpoints.value = endpoints
                with(AudioFocusController.logScope) {
                    log.info("Available endpoints changed: $endpoints")
                }
                // The auto-switch is considered only while some call is Active; Inactive or
                // ringing calls do not trigger it.
                if (calls.value.any { it.mutableCallState.value is TelecomCallState.Active }) {
                    // Wearable Bluetooth devices are skipped. The first other Bluetooth endpoint
                    // in the list is the target.
                    val btEndpoint = endpoints.firstOrNull {
                        it.type == AudioEndpoint.Type.Bluetooth && !audioEndpointFilter.isWearableBluetooth(it)
                    }
                    if (btEndpoint != null) {
                        with(LogTag) {
                            log.debug(
                                "Bluetooth endpoint appeared during call, scheduling auto-switch to %s", btEndpoint
                            )
                        }
                        // Cancelling first keeps only the newest scheduled switch alive.
                        cancelBluetoothAutoSwitch()
                        bluetoothSwitchJob = scope.launch {
                            // If the job is cancelled during this 500 ms wait, for example by a
                            // user endpoint request or by another route change, the switch is
                            // abandoned.
                            delay(500.milliseconds)
                            audioController.waitForAudioEndpoint(btEndpoint)
                            with(LogTag) { log.debug("Auto-switched to Bluetooth: %s", btEndpoint) }
                            // The reference is cleared only after the switch has finished, so a
                            // later cancel does not touch a completed job.
                            bluetoothSwitchJob = null
                        }
                    }
                }
            }
        }

        scope.launch {
            emulatedEvents.combine(calls) { _, _ -> }.collect {
                applyAudioMode()
            }
        }
        scope.launch {
            // Only the first Ringing call is considered. It is silenced when any call is Active or
            // Inactive, and a call already RingingSilenced is left alone.
            calls.collect { newCalls ->
                val ringingCall =
                    newCalls.find { it.mutableCallState.value is TelecomCallState.Ringing } ?: return@collect
                if (newCalls.any {
                        it.mutableCallState.value == TelecomCallState.Active
                                || it.mutableCallState.value == TelecomCallState.Inactive
                    }) {
                    with(LogTag) {
                        log.info("A ringing call appeared while there is an active or inactive call yet to be accepted without an active focus, stopping the ringer")
                    }
                    ringingCall.remoteCallControlEvents.send(RemoteCallControlEvent.OnSilence)
                    ringingCall.mutableCallState.value = TelecomCallState.RingingSilenced
                }
            }
        }
    }

    override suspend fun addCall(
        attributes: TelecomStrategy.CallAttributes,
        start: CallControlScope.() -> Unit
    ) {
        with(LogTag) { log.debug("Adding emulated call: %s", attributes.toString()) }
        // The deferred is a child of the caller's job. If the caller is cancelled, await throws
        // and the finally block below still cleans up the call.
        val callStopped = CompletableDeferred<Unit>(currentCoroutineContext().job)
        val callId = callIdCounter.getAndIncrement()

        // Call setup runs in the strategy's scope, not the caller's. The caller only waits on
        // callStopped.
        scope.launch {
            val lastCallType = MutableStateFlow(attributes.callType)

            val callScopeImpl = EmulatorCallScopeImpl(
                callId,
                AudioFlows(audioController),
                coroutineContext,
                attributes.initialTelecomCallState,
                lastCallType
            )

            callScopeImpl.launch {
                elevationStateManager.requestElevation("Emulated call $callId")
            }

            // Handle call control events sent for this call
            callScopeImpl.callControlEvents.receiveIn(callScopeImpl) { event ->
                delay(100.milliseconds)
                // The state is read after the 100 ms delay. Events that do not fit this state
                // return Success without changing anything and skip applyAudioMode.
                val callState = callScopeImpl.mutableCallState.value
                when (event) {
                    is CallControlScope.CallControlEvent.Answer -> {
                        // Answer takes effect only from Ringing or RingingSilenced. The call type
                        // from the event replaces the current one.
                        if (callState != TelecomCallState.Ringing && callState != TelecomCallState.RingingSilenced) {
                            return@receiveIn CallControlResult.Success
                        } else {
                            callScopeImpl.callType.value = event.callType
                            callScopeImpl.mutableCallState.value = TelecomCallState.Active
                        }
                    }

                    is CallControlScope.CallControlEvent.Disconnect -> {
                        // Completing callStopped lets addCall's await return. Its finally block
                        // then cancels the call scope and removes it from calls.
                        if (callState is TelecomCallState.Disconnected) {
                            return@receiveIn CallControlResult.Success
                        } else {
                            callStopped.complete(Unit)
                        }
                    }

                    is CallControlScope.CallControlEvent.RequestEndpointChange -> {
                        // The field is set before the switch so the endpoint collector treats the
                        // resulting route change as requested.
                        requestedEndpoint = event.endpoint
                        cancelBluetoothAutoSwitch()
                        audioController.waitForAudioEndpoint(event.endpoint)
                    }

                    CallControlScope.CallControlEvent.SetActive -> {
                        // SetActive only moves Inactive or WaitingToConnect calls to Active.
                        if (callState != TelecomCallState.Inactive && callState != TelecomCallState.WaitingToConnect) {
                            return@receiveIn CallControlResult.Success
                        } else {
                            callScopeImpl.mutableCallState.value = TelecomCallState.Active
                        }
                    }

                    CallControlScope.CallControlEvent.SetInactive -> {
                        if (callState != TelecomCallState.Active) {
                            return@receiveIn CallControlResult.Success
                        } else {
                            callScopeImpl.mutableCallState.value = TelecomCallState.Inactive
                        }
                    }

                    is CallControlScope.CallControlEvent.CallTypeChange -> {
                        val previousCallType = callScopeImpl.callType.value
                        callScopeImpl.callType.value = event.callType
                        // Only an Audio→Video upgrade moves the route. Example: on Receiver with a
                        // Speaker available, the route switches to Speaker; on a wired Headset it
                        // stays.
                        if (previousCallType == CallType.Audio && event.callType == CallType.Video) {
                            // Upgrading to video call, switching to speakerphone
                            val currentEndpoint = audioController.currentEndpoint.value
                            if (
                                currentEndpoint != null
                                && (currentEndpoint.type == AudioEndpoint.Type.Receiver
                                || audioEndpointFilter.isWearableBluetooth(currentEndpoint))
                            ) {
                                val speakerEndpoint = audioController.availableEndpoints.value.firstOrNull {
                                    it.type == AudioEndpoint.Type.Speaker
                                }
                                if (speakerEndpoint != null) {
                                    with(LogTag) { log.debug("Upgrading to video call, switching to speakerphone") }
                                    cancelBluetoothAutoSwitch()
                                    audioController.waitForAudioEndpoint(speakerEndpoint)
                                }
                            }
                        }
                    }
                }
                // Every event that changed state ends here, so the focus mode follows the new call
                // state.
                applyAudioMode()
                CallControlResult.Success
            }
            callScopeImpl.launch {
                // Reacts to changes in either the GSM state or the emulated call state. Only the
                // three pairs below act; every other pair is ignored.
                gsmStateMonitor.stateFlow
                    .combine(callScopeImpl.mutableCallState) { gsmCallState, emulatedCallState ->
                        when (Pair(gsmCallState, emulatedCallState)) {
                            // Setting RingingSilenced re-emits the combine as (OffHook,
                            // RingingSilenced), which matches no branch, so the silence is sent
                            // once.
                            Pair(PhoneState.OffHook, TelecomCallState.Ringing) -> {
                                with(LogTag) {
                                    log.info("GSM call state is OffHook while emulated call is Ringing, silencing the ringer")
                                }
                                callScopeImpl.mutableCallState.value = TelecomCallState.RingingSilenced
                                callScopeImpl.remoteCallControlEvents.send(RemoteCallControlEvent.OnSilence)
                            }
                            Pair(PhoneState.Ringing, TelecomCallState.Ringing) -> {
                                with(LogTag) {
                                    log.info("GSM call state is Ringing while emulated call is Ringing, silencing the ringer")
                                }
                                callScopeImpl.mutableCallState.value = TelecomCallState.RingingSilenced
                                callScopeImpl.remoteCallControlEvents.send(RemoteCallControlEvent.OnSilence)
                            }

                            Pair(PhoneState.OffHook, TelecomCallState.Active) -> {
                                with(LogTag) {
                                    log.info("GSM call state is OffHook while emulated call is Active, putting the call on hold")
                                }
                                // Puts the call on hold. The next emission, (OffHook, Inactive),
                                // matches no branch.
                                callScopeImpl.mutableCallState.value = TelecomCallState.Inactive
                                callScopeImpl.remoteCallControlEvents.send(RemoteCallControlEvent.OnSetInactive)
                            }
                        }
                    }.collect()
            }
            // Launched each time the call enters the Ringing state
            callScopeImpl.launch {
                callScopeImpl.mutableCallState.repeatOn({ it == TelecomCallState.Ringing }) {
                    launch {
                        // Both a missing property and a null result fall back to 3. Example: a
                        // property value of 10 gives a 10 s ring before silencing.
                        val ringerDuration = SystemPropertiesUtil.getInt(RINGER_DURATION_KEY, 3) ?: 3
                        delay(ringerDuration.seconds)
                        // Only a call still Ringing after the delay is silenced. Calls that were
                        // answered or already silenced in the meantime are left alone.
                        if (callScopeImpl.mutableCallState.value == TelecomCallState.Ringing) {
                            with(LogTag) { log.debug("Call with id %s is still ringing, silencing and waiting for an Answer event", callId) }
                            callScopeImpl.remoteCallControlEvents.send(RemoteCallControlEvent.OnSilence)
                            callScopeImpl.mutableCallState.value = TelecomCallState.RingingSilenced
                        }
                    }
                }
            }
            // The call joins the list only after its event handler and watchers are launched, and
            // adding it wakes the init collectors.
            this@EmulatedTelecomStrategy.calls.value += callScopeImpl
            // Pick the initial audio endpoint: the preferred one, else Bluetooth, headset, then receiver
            callScopeImpl.launch {
                // waiting for the call to be active if the call is Incoming
                if(attributes.direction == CallDirection.Incoming) {
                    // An incoming call picks its route only once answered. If it never becomes
                    // Active, this coroutine waits until the call scope is cancelled.
                    callScopeImpl.mutableCallState.first { it == TelecomCallState.Active }
                }
                val availableEndpoints = audioController.availableEndpoints.value
                // A preferred endpoint overrides all rules. Otherwise, for example with [Receiver,
                // wearable BT, BT headset], the stable sort puts the non-wearable BT headset
                // first. A wearable BT device alone still beats a wired Headset.
                val endpointToUse = attributes.preferredStartingAudioEndpoint ?: run {
                    // Video call: prefer speaker if currently on receiver
                    if (attributes.callType == CallType.Video) {
                        // The speaker preference applies only while the current route is the
                        // receiver. Otherwise the Bluetooth, headset and receiver order applies.
                        val current = audioController.currentEndpoint.value
                        if (current?.type == AudioEndpoint.Type.Receiver) {
                            val speaker = availableEndpoints.find { it.type == AudioEndpoint.Type.Speaker }
                            if (speaker != null) return@run speaker
                        }
                    }
                    availableEndpoints
                        .filter { it.type == AudioEndpoint.Type.Bluetooth }
                        .sortedBy { if (audioEndpointFilter.isWearableBluetooth(it)) 1 else 0 }
                        .firstOrNull()
                        ?: availableEndpoints.firstOrNull { it.type == AudioEndpoint.Type.Headset }
                        ?: availableEndpoints.firstOrNull { it.type == AudioEndpoint.Type.Receiver }
                        ?: run {
                            with(LogTag) { log.debug("No suitable initial audio endpoint found for call %s", attributes) }
                            null
                        }
                }
                if (endpointToUse != null) {
                    scheduleInitialRouteSwitch(endpointToUse)
                }
            }
            // start runs 100 ms after setup, and only if the call scope has not been cancelled by
            // then.
            delay(100.milliseconds)
            if (callScopeImpl.isActive) {
                callScopeImpl.start()
            }
        }
        try {
            // Suspends until Disconnect. The finally block also runs when the caller is cancelled.
            callStopped.await()
        } finally {
            // The call is found by id. Cancelling its scope stops its watchers, and removing it
            // makes calls emit so the focus mode is recomputed.
            calls.value.find { it.id == callId }?.let {
                it.cancel()
                calls.value -= it
            }
        }
    }

    override val availableStartingAudioEndpoints: StateFlow<List<AudioEndpoint>>
        get() = audioController.availableEndpoints

    /**
     * Nothing is registered with the system, so registration reports Success.
     */
    override fun registerWithTelecom(): TelecomStrategy.RegistrationResult {
        return TelecomStrategy.RegistrationResult.Success
    }

    override fun reloadAudioEndpoints() {
        with(AudioFocusController.logScope) { log.info("Reloading audio endpoints") }
        audioController.audioEndpointProvider.reloadAudioEndpoints()
    }

    /**
     * Performs the initial route switch, waiting first when a Bluetooth endpoint is available.
     */
    private suspend fun scheduleInitialRouteSwitch(endpoint: AudioEndpoint) {
        // The check covers any available Bluetooth endpoint, even when the chosen endpoint is not
        // Bluetooth. Example: with Headset chosen and BT present, if the route is on BT after 1 s,
        // no switch is made.
        val endpoints = audioController.availableEndpoints.value
        val hasBluetooth = endpoints.any { it.type == AudioEndpoint.Type.Bluetooth }
        if (hasBluetooth) {
            delay(1000.milliseconds)
            // Skip the switch if the current endpoint moved to Bluetooth in the meantime
            val currentEndpoint = audioController.currentEndpoint.value
            if (currentEndpoint?.type == AudioEndpoint.Type.Bluetooth) {
                with(LogTag) { log.debug("Audio endpoint switched to Bluetooth during initial delay, not switching to %s", endpoint) }
                return
            }
        }
        with(LogTag) { log.debug("Performing initial route switch to %s", endpoint) }
        audioController.waitForAudioEndpoint(endpoint)
    }

    /**
     * Sets the audio mode based on the states of ongoing calls and, when it changes,
     * updates the Android audio mode and restarts the focus request.
     */
    internal fun applyAudioMode() {
        // Active and Inactive calls both count as in-call, and only unsilenced Ringing counts as
        // ringing. Example: one Inactive call plus one Ringing call gives InCall.
        var hasActiveCall = false
        var hasRingingCall = false
        for (call in calls.value) {
            val state = call.mutableCallState.value
            when {
                state == TelecomCallState.Inactive -> hasActiveCall = true
                state == TelecomCallState.Active -> hasActiveCall = true
                state == TelecomCallState.Ringing -> hasRingingCall = true
                state == TelecomCallState.RingingSilenced -> {}
                state == TelecomCallState.WaitingToConnect -> {}
                else -> {}
            }
        }
        val newMode = if (hasActiveCall) {
            AudioFocusController.FocusState.InCall
        } else if (hasRingingCall) {
            AudioFocusController.FocusState.Ringing
        } else {
            AudioFocusController.FocusState.Idle
        }
        // audioMode is always published. The Android mode and audio focus change only when the
        // mode differs from the controller's focus state.
        audioMode.value = newMode
        val currentMode = audioController.focusState.value
        if (newMode == currentMode) return
        audioController.focusState.value = newMode

        with(AudioFocusController.logScope) { log.info("Emulator audio mode: %s", newMode.name) }
        val androidMode = when (newMode) {
            AudioFocusController.FocusState.Idle -> AudioManager.MODE_NORMAL
            AudioFocusController.FocusState.Ringing -> AudioManager.MODE_RINGTONE
            AudioFocusController.FocusState.InCall -> AudioManager.MODE_IN_COMMUNICATION
        }
        audioController.audioManager.mode = androidMode
        // The previous focus request is cancelled before a new one starts. In Idle no focus
        // request is kept.
        audioController.focusJob?.cancel()
        val focusJob = if (newMode != AudioFocusController.FocusState.Idle) audioController.startFocusRequest(newMode) else null
        audioController.focusJob = focusJob
    }

    /**
     * Can be called repeatedly; it does nothing when no switch is pending. Called before every
     * explicit or scheduled route switch.
     */
    internal fun cancelBluetoothAutoSwitch() {
        val pendingSwitch = bluetoothSwitchJob
        if (pendingSwitch != null) {
            with(LogTag) { log.debug("Cancelling pending auto-switch to Bluetooth endpoint") }
            pendingSwitch.cancel()
            bluetoothSwitchJob = null
        }
    }

    /**
     * Passes the controller's current and available endpoint flows to each call scope.
     */
    internal class AudioFlows(audioController: AudioFocusController) {
        val audioEndpointFlow = audioController.currentEndpoint
        val endpointsFlow = audioController.availableEndpoints
    }
}
