package cz.dorvezo.softphone.browser.ipc.mediator

import android.content.Context

import cz.dorvezo.reset.Necromancer
import cz.dorvezo.reset.ResetConfig
import cz.dorvezo.reset.ResetMode
import cz.dorvezo.startup.Embryo

/**
 * The default implementation of [IPCCapability.AppReset].
 *
 * @param context The [Context] to use for the reset.
 */
internal class DefaultAppReset(
    private val context: Context,
) : IPCCapability.AppReset {
    override fun onResetApp() {
        // The reset service comes from Embryo at call time. It runs a user-initiated reset that
        // shows UI and restarts the app afterwards.
        Embryo.getService(Necromancer::class.java).resetApplication(
            ResetConfig.Builder(ResetMode.Reset)
                .setShowUi(true)
                .setUserAction(true)
                .setRestart(true)
                .build()
        )
    }
}
