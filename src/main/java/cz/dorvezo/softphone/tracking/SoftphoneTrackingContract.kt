/*
 * Holds the event names, detail keys and values used by the tracking classes. Its TrackingService
 * extension functions wrap the receiver in a new tracker on every call.
 */
package cz.dorvezo.softphone.tracking

import android.content.Context
import com.google.android.material.snackbar.Snackbar
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.libsoftphone.tracking.TrackingService

object SoftphoneTrackingContract {
    const val SPECIAL_NUMBER = "specialNumber"
    const val MISSING_PERMISSION = "missingPermission"
    const val INCOMING_CALL_UI = "incomingCallUI"
    /**
     * These are the two detail values for INCOMING_CALL_UI. The choice between them follows
     * canUseFullScreenUi.
     */
    const val INCOMING_CALL_NOTIFICATION = "notification"
    const val INCOMING_CALL_FULL_SCREEN = "fullScreen"

    fun TrackingService.permissionSnack(permission: String): Snackbar.Callback {
        return PermissionSnackTracking(this, permission)
    }

    fun TrackingService.permissionSnack(permission: Permission): Snackbar.Callback {
        return PermissionSnackTracking(this, permission)
    }

    /**
     * The returned tracker stays silent until enable(true) is called on it. The same holds for
     * incomingCallIU.
     */
    fun TrackingService.screenView(): ScreenViewTracking {
        return ScreenViewTracking(this)
    }

    fun TrackingService.incomingCallIU(context: Context): IncomingCallUiTracking {
        return IncomingCallUiTracking(context, this)
    }
}
