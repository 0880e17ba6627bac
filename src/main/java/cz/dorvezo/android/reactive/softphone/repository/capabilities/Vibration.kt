package cz.dorvezo.android.reactive.softphone.repository.capabilities

import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheck.Result

/**
 * Phone Vibration Permissions & Capabilities
 */
sealed interface Vibration : CapabilityCheck {
    /**
     * Vibration Disabled
     */
    data object VibrationDisabled : Result.FailureReason

    /**
     * Vibrate
     */
    interface Vibrate : Vibration
}
