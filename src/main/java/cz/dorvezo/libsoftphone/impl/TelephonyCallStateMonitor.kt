/*
 * Publishes the phone's call state as a state flow that starts at Idle. createAudioEngine seeds
 * the flow from the telephony manager, registers this object as a call state callback and suspends
 * until cancelled, after which the callback is unregistered. Between those points,
 * onCallStateChanged updates the flow for each state the mapper recognises.
 */
package cz.dorvezo.libsoftphone.impl

import android.Manifest.permission.READ_PHONE_STATE
import android.app.Application
import android.os.Build
import android.telephony.TelephonyCallback
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import cz.dorvezo.libsoftphone.support.features.SystemFeatures
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Monitors the call state on Android 12+
 */
@RequiresApi(Build.VERSION_CODES.S)
class TelephonyCallStateMonitor : TelephonyCallback(), TelephonyCallback.CallStateListener, AudioEngineFactory {

    private val callState = MutableStateFlow(PhoneState.Idle)
    override val stateFlow = callState.asStateFlow()

    override fun onCallStateChanged(state: Int) {
        // When the mapper returns null, the state is skipped and the flow keeps its previous
        // value.
        CallStateMapper.mapCallState(state)?.let { callState.value = it }
    }

    override suspend fun createAudioEngine(application: Application) {

        try {
            val telephonyManager = SystemFeatures.getTelephonyManager(application) ?: return

            // A result of 0 means the permission is granted. Without the permission, nothing is
            // registered and the method returns at once.
            if (ContextCompat.checkSelfPermission(application, READ_PHONE_STATE) == 0) {
                CallStateMapper.mapCallState(telephonyManager.callState)?.let { callState.value = it }

                telephonyManager.registerTelephonyCallback(Dispatchers.IO.asExecutor(), this)

                awaitCancellation()
            }
        } finally {
            SystemFeatures.getTelephonyManager(application)?.unregisterTelephonyCallback(this)
        }
    }
}
