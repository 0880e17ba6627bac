/*
 * Opens the system notification settings for this app, at channel level when a channel id is
 * given.
 */
package cz.dorvezo.android.reactive.softphone.forms.actions

import android.content.Context
import android.content.Intent
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources

class NotificationSettingsFormsAction(
    private val channel: String?
) : AndroidIntentFormsAction(resolveAction(channel)) {
    private companion object {
        /**
         * For example, channel "calls" selects ACTION_CHANNEL_NOTIFICATION_SETTINGS and also gets
         * EXTRA_CHANNEL_ID, while null selects ACTION_APP_NOTIFICATION_SETTINGS.
         */
        private fun resolveAction(channel: String?): String = when {
            channel != null -> android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            else -> android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
        }
    }

    override fun invoke(context: Context, resources: AcroResources): Intent {
        return super.invoke(context, resources).apply {
            channel?.let {
                putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, it)
            }
            // The package extra is added in both cases so the settings screen targets this app.
            putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.packageName)
        }
    }
}
