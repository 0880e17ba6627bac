package cz.dorvezo.cloudsoftphone.reset

import android.app.ActivityManager
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.routes.forms.Reset
import cz.dorvezo.reset.Necromancer
import cz.dorvezo.reset.Terminator
import cz.dorvezo.startup.ActivityNeedsStartupState
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle

import dagger.hilt.android.AndroidEntryPoint

import java.io.File

@AndroidEntryPoint
@ActivityNeedsStartupState(StartupLifecycle.State.Morula)
class ManageSpaceActivity : Hilt_ManageSpaceActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The task is removed only after Reset was actually launched. Any failure falls back to
        // the confirmation UI.
        if (launchResetActivity()) {
            finishAndRemoveTask()
        } else {
            showUI()
        }
    }

    /**
     * tries to jump straight into the Reset activity
     * @return true if the Reset activity was launched
     */
    private fun launchResetActivity(): Boolean {
        // Each check short-circuits to false, so the SDK is not started when no settings file
        // exists.
        if (!hasSettingsFile()) {
            return false
        }
        if (!tryStartSDK()) {
            return false
        }
        if (!tryLaunchResetActivity()) {
            return false
        }
        return true
    }

    /**
     * tries to upgrade the SDK lifecycle to the Ready state
     * @return whether startup succeeded (while leaving out available diagnostics)
     */
    private fun tryStartSDK() = runCatching {
        // Any exception thrown by the upgrade counts as failure and is discarded.
        Embryo.getStartupHandler().tryLifecycleUpgrade(StartupLifecycle.State.Ready, componentName)
    }.isSuccess

    /**
     * tries to launch the Reset activity
     * @return true if the activity was started, false if the launch failed
     *         or resulted in an exception (while leaving out available diagnostics)
     */
    private fun tryLaunchResetActivity(): Boolean = runCatching {
        // A null result or a thrown exception both become false.
        Router.createIntent(this) {
            destination(
                Reset(
                    resetKind = Reset.ResetKind.SystemSettingsFullWipe,
                    finishOnComplete = true,
                    message = null
                )
            )
        }.launch(this)
    }.getOrNull() ?: false

    /**
     * @return true if the settings.sxml file is present
     */
    private fun hasSettingsFile(): Boolean {
        // The app-private "data" directory is checked for the settings file. getDir creates the
        // directory if it is missing.
        val userDirectory = File(getDir("data", 0), "settings.sxml")
        return userDirectory.exists()
    }

    private fun wipeManually() {
        // The wipe escalates in order: Necromancer, then Terminator, then ActivityManager. Each
        // later step runs only if the earlier one threw.
        if (!tryWipeEverythingGracefully() && !tryWipeEverything()) {
            // we are hopelessly stuck, we will force clearing the data via ActivityManager
            reallyWipeEverything()
        }
    }

    private fun tryWipeEverythingGracefully(): Boolean = runCatching {
        Embryo.getService(Necromancer::class.java).wipeApplicationData()
    }.isSuccess

    private fun tryWipeEverything(): Boolean = runCatching {
        Embryo.getService(Terminator::class.java).clearApplicationUserData()
    }.isSuccess

    private fun reallyWipeEverything() {
        // The !! throws if the ActivityManager service cannot be obtained.
        ContextCompat.getSystemService(this, ActivityManager::class.java)!!.clearApplicationUserData()
    }

    private fun showUI() {
        setContent {
            ComposableScreen {
                ManageSpaceActivityContent(
                    onReset = {
                        wipeManually()
                        finishAndRemoveTask()
                    },
                    onCancel = {
                        finishAndRemoveTask()
                    }
                )
            }
        }
        // Touching outside the window does not finish the activity, so only the reset or cancel
        // callbacks close it.
        setFinishOnTouchOutside(false)
    }
}
