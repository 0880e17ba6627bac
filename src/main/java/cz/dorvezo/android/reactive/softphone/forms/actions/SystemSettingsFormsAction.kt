/*
 * Builds an intent that opens this app's details page in system settings. The parent class
 * supplies the action, and a "package" scheme URI made from the context's package name targets
 * this app.
 */
package cz.dorvezo.android.reactive.softphone.forms.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources

/**
 * Open Android settings
 */
class SystemSettingsFormsAction :
    AndroidIntentFormsAction(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
    ) {
    override fun invoke(context: Context, resources: AcroResources): Intent {
        return super.invoke(context, resources).apply {
            data = Uri.fromParts("package", context.packageName, null)
        }
    }
}
