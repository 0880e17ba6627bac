package cz.dorvezo.android.reactive.softphone.repository.capabilities

import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheck.Result

/**
 * Notification Permissions & Capabilities
 */
sealed interface Notification : CapabilityCheck {
    /**
     * Notifications Disabled
     */
    data object NotificationsDisabled : Result.FailureReason

    /**
     * Notifications Not Supported
     */
    data object NotificationsNotSupported : Result.FailureReason

    /**
     * Push Not Configured
     */
    data object PushNotConfigured : Result.FailureReason

    /**
     * Push Disabled
     */
    data object PushDisabled : Result.FailureReason

    /**
     * Push Not Supported
     */
    data object PushNotSupported : Result.FailureReason

    /**
     * Push Schedule Failed
     */
    data class PushScheduleFailed(val cause: PushTestScheduleResult = PushTestScheduleResult.Failure) :
        Result.FailureReason

    /**
     * Missing Network
     */
    data object MissingNetwork : Result.FailureReason

    /**
     * Display Notifications
     */
    interface DisplayNotification : Notification

    /**
     * Push Notifications
     */
    interface PushNotification : Notification
}
