/*
 * A snackbar callback that submits a missing-permission event each time its snackbar is shown,
 * with the permission text as the detail value. Tracking calls are delegated to the given service.
 */
package cz.dorvezo.softphone.tracking

import com.google.android.material.snackbar.Snackbar
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.libsoftphone.tracking.TrackingService
import cz.dorvezo.libsoftphone.tracking.TrackingType

class PermissionSnackTracking(tracking: TrackingService, private val permission: String) :
    Snackbar.Callback(), TrackingService by tracking {

    /**
     * The permission strings are joined with ";" into one detail value.
     */
    constructor(tracking: TrackingService, permission: Permission) : this(
        tracking, permission.permissionStrings.joinToString(";")
    )

    override fun onShown(sb: Snackbar) {
        val data = TrackingService.Data(
            TrackingType.Event, SoftphoneTrackingContract.MISSING_PERMISSION
        ).addDetail(SoftphoneTrackingContract.MISSING_PERMISSION, permission)
        submitData(data)
    }
}
