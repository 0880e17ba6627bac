package cz.dorvezo.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import cz.dorvezo.ali.AndroidUtil

/**
 * Request code for the resolution dialog; the activity gets the result back under this code.
 */
const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

/**
 * Checks if Google Play Services is available on this device.
 *
 * @param version Minimal version of Google Play Services necessary to run target app.
 * @return Whether Google Play Services is available.
 */
fun isGooglePlayServicesAvailable(version: Int? = null): Boolean {
    // Any result other than SUCCESS, such as a missing, disabled or outdated install, counts as
    // unavailable.
    return getGoogleServicesAvailabilityCode(version) == ConnectionResult.SUCCESS
}

/**
 * Gets error dialog related to Google Play Services state.
 * This error dialog should be displayed when we are sure that this error can be resolved by user.
 *
 * @param activity Activity used as an owner of the dialog.
 * @param version Minimal version of Google Play Services necessary to run target app.
 * @return Created error dialog or null if there is no error or error is not resolvable by the user.
 */
fun getGooglePlayServicesErrorDialog(activity: Activity, version: Int? = null): Dialog? {
    val resultCode = getGoogleServicesAvailabilityCode(version)

    if (resultCode == ConnectionResult.SUCCESS) {
        return null
    }
    val api = GoogleApiAvailability.getInstance()
    // Only errors the user can fix, such as updating or enabling Play Services, produce a dialog.
    if (!api.isUserResolvableError(resultCode)) {
        return null
    }

    return api.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
}

private fun getGoogleServicesAvailabilityCode(version: Int?): Int {
    val context: Context = AndroidUtil.getContext()
    val api = GoogleApiAvailability.getInstance()
    // With a version, the check also fails when the installed Play Services is older than that
    // version.
    return if (version != null) {
        api.isGooglePlayServicesAvailable(context, version)
    } else {
        api.isGooglePlayServicesAvailable(context)
    }
}
