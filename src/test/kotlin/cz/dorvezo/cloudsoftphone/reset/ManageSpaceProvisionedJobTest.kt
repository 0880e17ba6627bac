/*
 * Provisions the app by logging in against a local provisioning server. It then opens the
 * manage-space activity by the name the package manager gives, and replays the intent it starts
 * into a new screen host. The test passes when the reset screen is among that host's screens. The
 * server is closed before the manage-space step, so only what the login stored decides the
 * outcome.
 */
package cz.dorvezo.cloudsoftphone.reset

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.server.ProvisioningServer
import cz.dorvezo.cloudsoftphone.InitialDownloaderService
import cz.dorvezo.cloudsoftphone.awaitDownload
import cz.dorvezo.cloudsoftphone.launchApp
import cz.dorvezo.cloudsoftphone.logIn
import cz.dorvezo.forms.activity.ResetActivity
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Once provisioned: the engine's settings exist, so the manage-space activity starts the app and hands over to the
 * forms' reset screen (the full wipe from the system settings) instead of asking itself.
 */
@RunWith(RobolectricTestRunner::class)
class ManageSpaceProvisionedJobTest {
    @Test
    fun withSettingsItOpensTheResetScreen() {
        // use closes the server once the download is done; the settings that the login wrote stay
        // behind for the steps below.
        ProvisioningServer(ProvisioningServer.testData()).start().use {
            launchApp().logIn("bob@acme", "builder-2")
            assertEquals(InitialDownloaderService.DownloadState.Downloaded, awaitDownload())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The activity is found by its manifest name, as the system's storage settings find it,
        // rather than by its class.
        val name = context.packageManager.getApplicationInfo(context.packageName, 0).manageSpaceActivityName
        val manageSpace = Robolectric.buildActivity(ManageSpaceActivity::class.java,
            Intent().setComponent(ComponentName(context.packageName, name))).setup().get()
        // Finishing right after setup shows that the activity handed over instead of showing a
        // prompt of its own.
        assertTrue(manageSpace.isFinishing)

        val next = shadowOf(manageSpace).nextStartedActivity
        assertEquals(GuiScreenActivity::class.java.name, next?.component?.className)
        // Robolectric does not start the recorded intent by itself, so it is replayed into a fresh
        // host here.
        val host = Robolectric.buildActivity(GuiScreenActivity::class.java, next).setup().get()
        HomeScreens.idle()
        assertTrue(HomeScreens.screens(host).toString(), HomeScreens.screens(host).any { it is ResetActivity })
    }
}
