/*
 * Shows an alert telling the user that some permissions were permanently denied, lists them by
 * name, and offers a button that opens the app's settings. show builds the dialog with
 * AlertDialog.Builder. toDisplayPermissions turns the raw permission strings into one lowercase,
 * comma-separated list of labels for the message.
 */
package cz.dorvezo.dialog

import android.app.AlertDialog
import android.content.Context

import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.util.Permissions
import cz.dorvezo.util.Util

object PermissionDeniedPermanentlyDialog {
    fun show(context: Context, deniedPermissions: List<String>) {
        with(AlertDialog.Builder(context)) {
            setTitle(R.string.permission_denied_permanently_title)
            setMessage(context.getString(
                R.string.permission_denied_permanently_description,
                deniedPermissions.toDisplayPermissions(context)
            ))
            setNegativeButton(android.R.string.cancel) { di, _ -> di.dismiss() }
            // The positive button opens the app settings through Util.showAppSettings and then
            // closes the dialog.
            setPositiveButton(R.string.permission_denied_permanently_go_to_app_settings) { di, _ ->
                Util.showAppSettings()
                di.dismiss()
            }
            create().show()
        }
    }

    private fun List<String>.toDisplayPermissions(context: Context): String {
        return this
            .map {
                // Each string goes through Permission.fromStrings and is compared with the
                // Permissions constants. Any string that matches none of them throws
                // IllegalStateException, so show fails before the dialog is ever created.
                when (Permission.fromStrings(it)) {
                    Permissions.CAMERA -> R.string.form_permissions_camera
                    Permissions.CONTACT -> R.string.form_permissions_contacts
                    Permissions.MICROPHONE -> R.string.form_permissions_microphone
                    Permissions.PHONE -> R.string.form_permissions_phone
                    Permissions.STORAGE -> R.string.form_permissions_storage
                    Permissions.LOCATION -> R.string.form_permissions_location
                    Permissions.NOTIFICATION -> R.string.notifications
                    Permissions.CALENDAR -> R.string.permission_calendar
                    Permissions.DND -> R.string.wizard_dnd_title
                    Permissions.BLUETOOTH -> R.string.bluetooth
                    else -> throw IllegalStateException("PermissionDeniedPermanentlyDialog used for unknown permission $it")
                }
            }
            .joinToString(", ") {
                // Labels are lowercased to fit inside the sentence, so "Camera" and "Microphone"
                // become "camera, microphone". Duplicates are kept, and an empty list gives an
                // empty string.
                context.getString(it).lowercase()
            }
    }
}
