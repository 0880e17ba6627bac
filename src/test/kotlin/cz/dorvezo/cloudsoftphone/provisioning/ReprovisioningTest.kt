/*
 * Runs a provisioning server over a temporary copy of its test data, logs in, then edits the
 * served provisioning file and triggers a reprovision through the provisioning service. The
 * reprovision helper turns the service's callback into a return value. The last call comes after
 * the use block has closed the server.
 */
package cz.dorvezo.cloudsoftphone.provisioning

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.build.server.ProvisioningServer
import cz.dorvezo.cloudsoftphone.InitialDownloaderService
import cz.dorvezo.cloudsoftphone.awaitDownload
import cz.dorvezo.cloudsoftphone.launchApp
import cz.dorvezo.cloudsoftphone.logIn
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.startup.Embryo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * Re-provisioning: a provisioned app asks the server again; the cloud's changed provisioning updates the same
 * account, the provisioning listeners hear of it and the user sees the success; with no server the user sees the
 * failure.
 */
@RunWith(RobolectricTestRunner::class)
class ReprovisioningTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Returns the callback's result, or null if none arrives in time.
     */
    private fun reprovision(): Boolean? {
        var result: Boolean? = null
        Embryo.getService(ProvisioningService::class.java).reprovision { result = it }
        // 10_000_000_000 ns is ten seconds of wall time, the helper's limit.
        val end = System.nanoTime() + 10_000_000_000
        // The main looper is moved forward in 50 ms steps until the callback arrives or the limit
        // passes.
        while (result == null && System.nanoTime() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return result
    }

    @Test
    fun reprovisioningUpdatesTheAccountAndReportsTheResult() {
        // The copy lets the edit below change the served file without touching the shared test
        // data.
        val root = Files.createTempDirectory("cloud").toFile()
        ProvisioningServer.testData().copyRecursively(root)
        ProvisioningServer(root).start().use {
            launchApp().logIn("bob@acme", "builder-2")
            assertEquals(InitialDownloaderService.DownloadState.Downloaded, awaitDownload())
            // Three seconds of looper time let work posted after the download run before the
            // account id is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val id = Instance.Registration.getDefaultAccountId()
            var provisioned = 0
            // The counter is subscribed after login, so only the reprovision is counted; the test
            // expects exactly 1.
            Embryo.getService(ProvisioningService::class.java).subscribeToProvisioningChanges { provisioned++ }

            val provisioning = File(root, "acme/provisioning.xml")
            provisioning.writeText(provisioning.readText().replace("<host>127.0.0.1</host>", "<host>10.0.0.2</host>"))
            assertEquals(true, reprovision())
            // The same single id shows the account was updated in place, not replaced.
            assertEquals(listOf(id), Instance.Registration.getAccounts().toList())
            assertEquals("10.0.0.2", Instance.Registration.getDefaultAccount()!!.getString("host"))
            assertEquals(1, provisioned)
            assertEquals(context.getString(R.string.reprovisioning_successfully_completed), ShadowToast.getTextOfLatestToast())
        }
        // The server is closed by now, so the reprovision reports false and shows the failure
        // toast.
        assertEquals(false, reprovision())
        assertEquals(context.getString(R.string.reprovisioning_failed), ShadowToast.getTextOfLatestToast())
    }
}
