/*
 * Turns the phone being laid face down during calls into call actions. A proximity controller
 * reports orientation changes, and while `enabled` is true each change runs as a
 * BooleanSetterAction in the shared coroutine scope. handleDisplayDown ignores incoming calls that
 * are still ringing or trying. If the speakerOnDisplayDown preference is set, it also asks the
 * call manager to auto-select an audio endpoint. Four coroutines launched at construction receive
 * this handler and read its flows and repositories.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import cz.dorvezo.ali.MutableStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.libsoftphone.call.CallState
import cz.dorvezo.libsoftphone.preferences.PreferenceKeys
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class DisplayOrientationCallHandler(
    context: Application,
    private val _coroutineScope: CoroutineScope,
    private val _preferencesRepository: AndroidPreferencesRepositoryImpl,
    private val _audioEndpointRepository: AudioEndpointRepositoryImpl,
    private val _reportedCallRegistry: ReportedCallStore,
    private val _callControlEvents: SendStream<CallRepositoryJni.CallControlEvent, Unit>,
    private val _callManagerEvents: MutableStream<AudioEndpointAction, Unit>
) : EventListener {
    internal val orientationListener = ProximitySensorController(context, ::onOrientationChanged)
    /**
     * Changes that arrive while enabled is false are dropped rather than queued, so enabling later
     * does not replay them.
     */
    private fun onOrientationChanged(isDown: Boolean) {
        if (enabled.value) {
            _coroutineScope.launch { BooleanSetterAction(this@DisplayOrientationCallHandler, isDown).run() }
        }
    }

    /**
     * Starts false, so sensor changes are ignored until something sets it true.
     */
    val enabled = MutableStateFlow(false)
    /**
     * Starts false, and this class never writes it itself.
     */
    val displayDown = MutableStateFlow(false)

    /** The constructor's sources, as the proximity lock reads them. */
    internal val preferencesRepository: AndroidPreferencesRepositoryImpl get() = _preferencesRepository
    internal val reportedCallRegistry: ReportedCallStore get() = _reportedCallRegistry
    internal val audioEndpointRepository: AudioEndpointRepositoryImpl get() = _audioEndpointRepository
    /**
     * Runs after the property initializers above, so the launched coroutines find
     * orientationListener, enabled and displayDown already built.
     */
    init {
        _coroutineScope.launch { EstablishedCallsObserver(this@DisplayOrientationCallHandler).observe() }
        _coroutineScope.launch { ScreenOrientationLambda(this@DisplayOrientationCallHandler)() }
        _coroutineScope.launch { ProximityLockCoroutine(this@DisplayOrientationCallHandler).run() }
        _coroutineScope.launch { ProximitySensorLockCoroutine(this@DisplayOrientationCallHandler)() }
    }

    suspend fun handleDisplayDown(isDown: Boolean) {
        log.debug("Display orientation changed, isDown = $isDown")
        if (!isDown) {
            return
        }
        // Reads the call list as it is now; for example, with one IncomingRinging call and one
        // Established call, only the first gets IgnoreCall.
        _reportedCallRegistry.calls.value.forEach {
            if (it.callState.value == CallState.IncomingRinging
                    || it.callState.value == CallState.IncomingTrying
            ) {
                _callControlEvents.send(CallRepositoryJni.CallControlEvent.IgnoreCall(it.callObjectId))
            }
        }

        // Using `!= true` treats a missing value like false, so the speaker step needs an explicit
        // true, while the ignoring above happens either way.
        if (_preferencesRepository.getCurrentValue(PreferenceKeys.speakerOnDisplayDown) != true) {
            return
        }
        _callManagerEvents.send(AudioEndpointAction.AutoSelectEndpointAction)
    }

    /**
     * Inside the extension, `launch` is called on the client, so the reporter runs in the client's
     * scope, not in _coroutineScope.
     */
    override fun onEvent(self: WebSocketClient) = self.onEvent()
    /**
     * Both functions compile to onEvent(WebSocketClient), so the extension needs another JVM name.
     */
    @JvmName("onEventInScope")
    private fun WebSocketClient.onEvent() {
        launch { CallSensorReporter(this@DisplayOrientationCallHandler, this@onEvent).report() }
    }

    companion object {
        /**
         * Lists outgoing and established states but none of the Incoming states that
         * handleDisplayDown checks.
         */
        val ACTIVE_CALL_STATES = listOf(CallState.Trying, CallState.Ringing, CallState.Established)
    }
}
