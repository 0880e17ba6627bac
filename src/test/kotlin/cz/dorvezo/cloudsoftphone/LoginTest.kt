package cz.dorvezo.cloudsoftphone

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.build.server.ProvisioningServer
import cz.dorvezo.startup.Embryo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The login screen of an unprovisioned app downloads the cloud account's provisioning from the server; refused
 * logins show the error of their code and leave the screen ready for another try. (The app starts once per JVM: its
 * router locks its routes, so each class starts it in one test.)
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val server = ProvisioningServer(ProvisioningServer.testData()).start()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun stop() = server.close()

    @Test
    fun refusedLoginsShowTheirErrorAndAGoodOneDownloadsTheProvisioning() {
        val activity = launchApp()
        val service = Embryo.getService(InitialDownloaderService::class.java)

        // Input without a cloud id forms no account: nothing is asked of the server.
        activity.logIn("alice", "wonder-1")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(service.downloadState.value.isIdle)
        assertTrue(server.requests.toString(), server.requests.isEmpty())

        // A wrong password, an unknown cloud and a locked one: the screen shows the error once and clears it.
        val refused = listOf(
            "alice@acme" to cz.dorvezo.cloudsoftphone.R.string.server_error,
            "alice@nowhere" to cz.dorvezo.gui.softphone.R.string.cloud_id_not_found,
            "carol@frozen" to cz.dorvezo.gui.softphone.R.string.cloud_id_locked,
        )
        for ((cloudId, message) in refused) {
            activity.logIn(cloudId, "wrong")
            assertTrue(cloudId, awaitDownload().isIdle)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(cloudId, context.getString(message), ShadowToast.getTextOfLatestToast())
        }

        activity.logIn("alice@acme", "wonder-1")
        assertEquals(InitialDownloaderService.DownloadState.Downloaded, awaitDownload())
        assertTrue(File(context.getDir("data", Context.MODE_PRIVATE), "provisioning.xml").exists())
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("/account?") && "username=alice" in it && "password=wonder-1" in it })
    }
}
