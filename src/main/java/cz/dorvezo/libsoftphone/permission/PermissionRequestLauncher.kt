package cz.dorvezo.libsoftphone.permission

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import androidx.core.app.ActivityCompat

abstract class PermissionRequestLauncher protected constructor(
    context: Context,
) : ContextWrapper(context) {
    /**
     * Utility method to request permissions. The implementation must ensure that the permissions
     * are requested through the original [Activity], additional [ContextWrapper]s must be
     * unwrapped.
     */
    abstract fun requestPermissions(permissions: Array<String>, requestCode: Int)

    /**
     * Utility method to check for shouldShowRequestPermissionRationale. The implementation must
     * ensure that the permissions are requested through the original [Activity], additional
     * [ContextWrapper]s must be unwrapped.
     */
    abstract fun shouldShowRequestPermissionRationale(permission: String): Boolean

    companion object {
        @JvmStatic
        fun of(activity: Activity): PermissionRequestLauncher {
            return ActivityBoundPermissionRequestLauncher(activity)
        }

        @JvmStatic
        fun of(context: Context): PermissionRequestLauncher {
            // Follows baseContext links until an Activity turns up, so Activities wrapped in extra
            // ContextWrappers are still found.
            var unwrapped: Context = context
            while(unwrapped is ContextWrapper) {
                if (unwrapped is Activity) {
                    return ActivityBoundPermissionRequestLauncher(unwrapped)
                }
                unwrapped = unwrapped.baseContext
            }
            // Reached when the chain ends at a Context that is not a wrapper before any Activity
            // was seen.
            throw IllegalArgumentException("No Activity found in context chain!")
        }
    }

    private class ActivityBoundPermissionRequestLauncher(
        activity: Activity,
    ) : PermissionRequestLauncher(activity) {
        /**
         * baseContext is the Activity passed to the constructor and cannot be replaced later, so
         * this cast cannot fail.
         */
        override fun requestPermissions(permissions: Array<String>, requestCode: Int) {
            ActivityCompat.requestPermissions(
                baseContext as Activity,
                permissions,
                requestCode
            )
        }

        override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
            return ActivityCompat.shouldShowRequestPermissionRationale(
                baseContext as Activity,
                permission
            )
        }
    }
}
