/*
 * Records, for each incoming-call notification shown, whether the system would allow a full-screen
 * intent, and reports it as a tracking event. enable() adds or removes this instance as a listener
 * on the notification service that Embryo provides. onShown then filters by notification type and
 * submits the event on a main-thread coroutine. All TrackingService calls go to the wrapped
 * tracking instance.
 */
package cz.dorvezo.softphone.tracking

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import cz.dorvezo.libsoftphone.tracking.TrackingService
import cz.dorvezo.libsoftphone.tracking.TrackingType
import cz.dorvezo.softphone.notification.NotificationType
import cz.dorvezo.softphone.notification.SoftphoneNotificationService
import cz.dorvezo.softphone.notification.impl.NotificationEmitter
import cz.dorvezo.startup.Embryo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Class that tracks whether user was presented with notification or full screen for incoming call
 */
class IncomingCallUiTracking(
    private val context: Context,
    tracking: TrackingService
) : TrackingService by tracking, SoftphoneNotificationService.NotificationListener {
    private var enabled = false

    /**
     * Set whether the tracking is enabled
     */
    fun enable(enable: Boolean) {
        // Repeated calls with the same value do nothing, so this instance is never added twice or
        // removed without being added.
        if (enabled == enable) return
        enabled = enable
        if (enable) {
            Embryo.getService(SoftphoneNotificationService::class.java).addListener(this)
        } else {
            Embryo.getService(SoftphoneNotificationService::class.java).removeListener(this)
        }
    }

    /**
     * @see NotificationManager.canUseFullScreenIntent
     */
    fun canUseFullScreenUi(): Boolean {
        // Below API 34 the result is always true. From API 34 on, a missing NotificationManager
        // counts as false.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ContextCompat.getSystemService(context, NotificationManager::class.java)
                ?.canUseFullScreenIntent() == true
        } else true

        return permission
    }

    /** Reports which UI is used when the incoming call notification is shown */
    override fun onShown(type: NotificationEmitter.Type, notification: Notification) {
        // Types are matched by id, so only incoming-call notifications are reported.
        if (type.id == NotificationType.CallIncoming.id) {
            // Each event gets its own MainScope, so submitData runs on the main dispatcher.
            MainScope().launch {
                // INCOMING_CALL_UI serves as both the event name and the detail key. The value is
                // "fullScreen" or "notification", checked when the coroutine runs.
                submitData(
                    TrackingService.Data(TrackingType.Event, SoftphoneTrackingContract.INCOMING_CALL_UI).addDetail(
                        SoftphoneTrackingContract.INCOMING_CALL_UI,
                        if (canUseFullScreenUi()) SoftphoneTrackingContract.INCOMING_CALL_FULL_SCREEN else SoftphoneTrackingContract.INCOMING_CALL_NOTIFICATION)
                )
            }
        }
    }
}
