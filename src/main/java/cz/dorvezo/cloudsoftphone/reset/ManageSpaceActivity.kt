/*
 * Decides between jumping straight into a full-wipe Reset screen and showing its own confirmation
 * card. The jump is taken only when a settings file exists, the SDK lifecycle upgrade does not
 * throw, and the Reset launch reports true. Otherwise a Compose card is shown. Its Clear button
 * runs a three-stage wipe fallback and Cancel does nothing but close. Every path that leaves the
 * activity calls finishAndRemoveTask, either right away after a successful jump or from a button
 * callback.
 */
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

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.softphone.compose.widgets.image.AppIcon
import cz.dorvezo.android.reactive.softphone.compose.widgets.image.AppIconDefaults

@AndroidEntryPoint
@ActivityNeedsStartupState(StartupLifecycle.State.Morula)
class ManageSpaceActivity : Hilt_ManageSpaceActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The task is closed only when Reset was actually launched, so a failed jump always falls
        // back to the UI.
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
        // The checks run in order: the cheap file check first, and the SDK is started before any
        // routing. The first failure stops the rest.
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
        // Success only means no exception was thrown; whatever tryLifecycleUpgrade returns is
        // ignored.
        Embryo.startupHandler.tryLifecycleUpgrade(StartupLifecycle.State.Ready, componentName)
    }.isSuccess

    /**
     * tries to launch the Reset activity
     * @return true if the activity was started, false if the launch failed
     *         or resulted in an exception (while leaving out available diagnostics)
     */
    private fun tryLaunchResetActivity(): Boolean = runCatching {
        // An exception turns into null through getOrNull and then into false. A normal launch
        // result is passed through unchanged.
        Router.createIntent(this) {
            destination(
                Reset(
                    resetKind = Reset.ResetKind.SystemSettingsFullWipe,
                )
            )
        }.launch(this)
    }.getOrNull() ?: false

    /**
     * @return true if the settings.sxml file is present
     */
    private fun hasSettingsFile(): Boolean {
        // getDir with mode 0 (private) resolves the data directory, and the path points at the
        // settings file inside it, not at a directory.
        val userDirectory = File(getDir("data", 0), "settings.sxml")
        return userDirectory.exists()
    }

    private fun wipeManually() {
        // Short-circuit evaluation means Terminator is tried only if Necromancer throws, and the
        // ActivityManager wipe only if both throw.
        if (!tryWipeEverythingGracefully() && !tryWipeEverything()) {
            // we are hopelessly stuck, we will force clearing the data via ActivityManager
            reallyWipeEverything()
        }
    }

    private fun tryWipeEverythingGracefully(): Boolean = runCatching {
        // As with the other wipe helpers, success here means no exception, not a confirmed wipe.
        Embryo.getService(Necromancer::class.java).wipeApplicationData()
    }.isSuccess

    private fun tryWipeEverything(): Boolean = runCatching {
        Embryo.getService(Terminator::class.java).clearApplicationUserData()
    }.isSuccess

    private fun reallyWipeEverything() {
        // The !! throws if the ActivityManager service is unavailable. The Boolean returned by
        // clearApplicationUserData is ignored.
        ContextCompat.getSystemService(this, ActivityManager::class.java)!!.clearApplicationUserData()
    }

    private fun showUI() {
        setContent {
            ComposableScreen {
                // Clear runs the wipe before closing the task; Cancel closes it without touching
                // data.
                ManageSpaceActivityContent(
                    onClear = {
                        wipeManually()
                        finishAndRemoveTask()
                    },
                    onCancel = {
                        finishAndRemoveTask()
                    }
                )
            }
        }
        // A tap outside the window does not finish the activity, so only the two buttons close it.
        setFinishOnTouchOutside(false)
    }
}

/**
 * The card is 80% of the window container width, converted from pixels to dp. For example, 1080 px
 * becomes 864 px, which is about 314 dp at density 2.75.
 */
@Composable
fun ManageSpaceActivityContent(onClear: () -> Unit, onCancel: () -> Unit) {
    //Calculate the desired percentage of available space
    val contentWidth = LocalWindowInfo.current.containerSize.width * 0.8f
    val density = LocalDensity.current
    Box(
        Modifier
            .width(with(density) { contentWidth.toDp() })
            .clip(MaterialTheme.shapes.extraLarge)
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(16.dp))
            AppIcon(Modifier.width(64.dp), AppIconDefaults.roundedCorners())
            Spacer(Modifier.height(16.dp))
            Text(
                text = "Clear storage?",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.height(48.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Both buttons use weight 1f, so they split the row width left after the 8 dp
                // spacer equally.
                ManageSpaceButton(
                    "Clear storage",
                    onClear,
                    Modifier.weight(1f),
                )
                Spacer(Modifier.width(8.dp))
                ManageSpaceButton("Cancel", onCancel, Modifier.weight(1f))
            }
        }
    }
}

/**
 * Container colours match the card surface, so the outlined buttons blend into the card.
 */
@Composable
private fun ManageSpaceButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}
