/*
 * Offers saving a SIP log as a share option: it builds a routed intent to the ShareSipLog screen
 * with only the save action, then wraps that intent with the app's package name, icon and a save
 * label.
 */
package cz.dorvezo.util

import android.content.Context
import android.net.Uri
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.forms.ShareSipLog
import cz.dorvezo.android.routing.LaunchableIntent
import cz.dorvezo.android.routing.LaunchableLabeledIntent
import cz.dorvezo.gui.R

class SaveLog(
    override val context: Context
) : ShareLogOption() {

    override fun getIntent(uri: Uri): LaunchableIntent {
        // The URI is passed as a string because the route takes sipLogUri as text.
        return Router.createIntent(context) {
            destination(
                ShareSipLog(
                    sipLogUri = uri.toString(),
                    actions = setOf(ShareSipLog.Action.SaveSipLog)
                )
            )
        }
    }

    override fun getLabeledIntent(uri: Uri): LaunchableLabeledIntent {
        return LaunchableLabeledIntent(
            origIntent = getIntent(uri),
            sourcePackage = context.packageName,
            label = context.getString(R.string.save_dot),
            icon = context.applicationInfo.icon
        )
    }
}
