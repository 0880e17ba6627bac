/*
 * Mirrors the telephony call state into a StateFlow that starts at PhoneState.Idle.
 * createAudioEngine registers this listener with the TelephonyManager, seeds the flow from the
 * current call state, then suspends until its coroutine is cancelled, and unregisters in finally.
 * Between those points, onCallStateChanged updates the flow from each callback.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.telephony.PhoneStateListener
import cz.dorvezo.libsoftphone.support.features.SystemFeatures
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Observes the telephony call state.
 */
internal class CallStateMonitor: PhoneStateListener(), AudioEngineFactory {
    private val mutableState = MutableStateFlow(PhoneState.Idle)
    private val state: StateFlow<PhoneState> = mutableState.asStateFlow()

    @Deprecated("Deprecated in Java")
    override fun onCallStateChanged(callState: Int, incomingNumber: String?) {
        val newState = CallStateMapper.fromCallState(callState)
        // States that the mapper returns null for are ignored, so the flow keeps its last value.
        if (newState != null) {
            mutableState.value = newState
        }
    }

    override val stateFlow: StateFlow<PhoneState>
        get() = state

    override suspend fun createAudioEngine(application: Application) {
        // Without a telephony manager the method returns at once and the flow stays at its last
        // value.
        val telephonyManager = SystemFeatures.getTelephonyManager(application) ?: return
        try {
            telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE)
            // Reads the state directly after registering, so the flow reflects it even before any
            // callback arrives.
            CallStateMapper.fromCallState(telephonyManager.callState)?.let {
                mutableState.value = it
            }
            awaitCancellation()
        } finally {
            // Runs on cancellation too, so callbacks to this listener stop.
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE)
        }
    }
}
