/*
 * Form action that logs the user out by asking the cloud reset service for a reset in Logout mode.
 */
package cz.dorvezo.forms.action

import android.content.Context

import cz.dorvezo.ali.Json
import cz.dorvezo.cloudsoftphone.reset.CloudNecromancer
import cz.dorvezo.cloudsoftphone.reset.CloudResetConfig
import cz.dorvezo.forms.widget.Widget
import cz.dorvezo.reset.ResetMode
import cz.dorvezo.startup.Embryo

class LogoutAction(context: Context, dict: Json.Dict?) : Action(context, dict) {
    override fun trigger(widget: Widget) {
        // The reset is flagged as user-initiated with UI shown. The work runs in the service
        // looked up from Embryo, so this action returns without waiting for it.
        Embryo.getService(CloudNecromancer::class.java).resetApplication(
            CloudResetConfig.Builder(ResetMode.Logout)
                .setShowUi(true)
                .setUserAction(true)
                .build()
        )
    }

    override fun isNavigationAction(): Boolean = true
}
