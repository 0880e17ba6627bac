package cz.dorvezo.libsoftphone.impl

import android.telephony.TelephonyManager

/**
 * Maps the telephony call state constants of [TelephonyManager] to [PhoneState].
 */
internal object CallStateMapper {
    /**
     * Returns the phone state for [callState], or null for a value that is not a known call state.
     */
    fun mapCallState(callState: Int): PhoneState? = when (callState) {
        TelephonyManager.CALL_STATE_IDLE -> PhoneState.Idle
        TelephonyManager.CALL_STATE_RINGING -> PhoneState.Ringing
        TelephonyManager.CALL_STATE_OFFHOOK -> PhoneState.OffHook
        else -> null
    }

    /**
     * The same mapping as [mapCallState].
     */
    fun fromCallState(callState: Int): PhoneState? = mapCallState(callState)
}
