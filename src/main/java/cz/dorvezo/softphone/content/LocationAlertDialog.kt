/*
 * Shows one of two location dialogs: a progress view while a location is fetched, or a failure
 * message with an optional action for the first cause found. Each show first dismisses the tracked
 * dialog. The dismiss listener clears the reference only when it still refers to the dialog being
 * dismissed, so a late callback from an old dialog cannot drop a newer one.
 */
package cz.dorvezo.softphone.content

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher
import cz.dorvezo.util.Permissions
import cz.dorvezo.util.ViewUtil
import cz.dorvezo.wizard.LocationPolicy

object LocationAlertDialog {

    interface LocationAlertDialogInterface : DialogInterface {
        fun showFetchingLocation(context: Context)

        fun showLocationNotFound(context: Context)
    }

    fun create(): LocationAlertDialogInterface = LocationAlertDialogImpl()

    private class LocationAlertDialogImpl : LocationAlertDialogInterface {

        private var dialog: DialogInterface? = null

        override fun showFetchingLocation(context: Context) {
            // Replaces any open dialog. The OK button on the progress dialog only dismisses it.
            dismiss()
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.please_wait)
            builder.setPositiveButton(android.R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
            builder.setView(createProgressView(context))
            builder.setOnDismissListener { d -> if (this@LocationAlertDialogImpl.dialog === d) this@LocationAlertDialogImpl.dialog = null }
            val alertDialog = builder.create()
            this.dialog = alertDialog
            ViewUtil.setDialogShowListener(alertDialog)
            alertDialog.show()
        }

        override fun showLocationNotFound(context: Context) {
            dismiss()
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.alert_location_fetching_failed_title)

            // The positive button is added only when a workaround exists. When the permission is
            // not declared, or the cause is unknown, only Dismiss is shown and the empty action
            // text is never used.
            val (message, action, workaround) = getLocationErrorDetails(context)
            builder.setMessage(message)
            builder.setNegativeButton(context.getString(R.string.dismiss)) { dialogInterface, _ -> dialogInterface.dismiss() }

            if (workaround != null) builder.setPositiveButton(action) { dialogInterface, _ -> workaround(); dialogInterface.dismiss() }

            builder.setOnDismissListener { d -> if (this@LocationAlertDialogImpl.dialog === d) this@LocationAlertDialogImpl.dialog = null }
            val alertDialog = builder.create()
            this.dialog = alertDialog
            ViewUtil.setDialogShowListener(alertDialog)
            alertDialog.show()
        }

        override fun cancel() {
            dialog?.cancel()
        }

        override fun dismiss() {
            dialog?.dismiss()
        }

        private fun createProgressView(context: Context): View {
            val inflater = LayoutInflater.from(context)
            // The layout is inflated without a parent, and its view with id text is set to the
            // fetching message.
            return inflater.inflate(cz.dorvezo.gui.softphone.R.layout.progress_wheel_dialog, null).apply {
                findViewById<TextView>(cz.dorvezo.gui.softphone.R.id.text).setText(R.string.alert_location_fetching)
            }
        }

        // Returns message, action and workaround
        private fun getLocationErrorDetails(context: Context): Triple<String, String, (() -> Unit)?> {
            // The checks run in order and the first one that fails decides the result. If the
            // permission is missing from the manifest, there is no action. If it is not granted,
            // Grant requests it. If location is off, Enable opens the location source settings.
            // Otherwise a generic message is shown with no action.
            if (!Permission.getManifestPermissions(context).contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                return Triple(
                    context.getString(R.string.location_permission_unavailable),
                    "",
                    null
                )
            }

            if (!AndroidUtil.checkPermission(Permissions.LOCATION)) {
                // The launcher is obtained from the context while the dialog is being built, and
                // the Grant lambda captures it for later use.
                val launcher = PermissionRequestLauncher.of(context)
                return Triple(
                    LocationPolicy.getLocationPermissionDescription()!!,
                    context.getString(R.string.grant),
                    { Permissions.LOCATION.request(launcher, null) }
                )
            }

            if (!AndroidUtil.isLocationEnabled()) {
                // The intent is built up front and started from the captured context only when
                // Enable is tapped.
                val action = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                return Triple(
                    context.getString(R.string.please_enable_location),
                    context.getString(R.string.enable),
                    { context.startActivity(action) }
                )
            }

            return Triple(
                context.getString(R.string.cannot_determine_location),
                "",
                null
            )
        }
    }
}
