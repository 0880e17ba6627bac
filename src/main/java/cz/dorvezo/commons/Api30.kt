/*
 * Overrides the single-permission check so that, only on Android 11 (API 30), permissions listed
 * in checkFailurePermissions are read from AppOpsManager. When no AppOpsManager can be obtained,
 * the check falls back to the runtime grant, plus a TelecomManager probe for READ_PHONE_STATE.
 * Other versions and permissions use the Api24 check.
 */
package cz.dorvezo.commons

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.telecom.TelecomManager
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService

internal open class Api30 : Api24() {

    override fun checkSelfPermission(context: Context, id: String): Boolean {
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R && checkFailurePermissions.containsKey(
                id
            )) {
            return try {
                // The !! holds because containsKey was checked just above.
                checkWithAppOps(context, checkFailurePermissions[id]!!)
            } catch (e: IllegalStateException) {
                Log.e(
                    this::class.simpleName.toString(),
                    "Failed to confirm app ops permission for : ${id} due to ${e.message}",
                    e.cause
                )
                testPermission(context, id)
            }
        } else {
            super.checkSelfPermission(context, id)
        }
    }

    // Reads the app op mode directly instead of the runtime permission state.
    private fun checkWithAppOps(context: Context, permission: String): Boolean {
        val manager = ContextCompat.getSystemService(context, AppOpsManager::class.java)
            ?: throw IllegalStateException("Missing app ops manager.")

        // Uses the app's own uid and package, and any mode other than MODE_ALLOWED gives false.
        return manager.unsafeCheckOpNoThrow(
            permission, context.applicationInfo.uid, context.packageName
        ) == AppOpsManager.MODE_ALLOWED
    }

    private fun testPermission(context: Context, permission: String): Boolean {
        return if (super.checkSelfPermission(context, permission)) {
            val test = if (permission == Manifest.permission.READ_PHONE_STATE) {
                try {
                    val telecom = context.getSystemService<TelecomManager>()!!
                    // Reading selfManagedPhoneAccounts is a probe, and any exception makes the
                    // permission count as not granted.
                    telecom.selfManagedPhoneAccounts
                    true
                } catch (e: Exception) {
                    false
                }
            } else {
                true
            }

            if (!test) {
                Log.w(
                    this::class.simpleName.toString(),
                    "Permission granted test failed : $permission "
                )

            }

            test
        } else {
            false
        }
    }

    companion object {

        /**
         * Maps a manifest permission to its app op name, and only these keys get the app ops
         * check.
         */
        private val checkFailurePermissions = mutableMapOf(
            Manifest.permission.READ_PHONE_STATE to "android:read_phone_state"
        )
    }
}
