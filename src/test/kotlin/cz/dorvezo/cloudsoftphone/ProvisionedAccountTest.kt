package cz.dorvezo.cloudsoftphone

import android.os.Looper
import cz.dorvezo.build.server.ProvisioningServer
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.preferences.CloudphonePreferences
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.startup.Embryo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Once the login's download is done, the app goes on to Ready and the engine builds its settings from the
 * downloaded provisioning: the cloud's account, with the user's credentials, is the default account and the app counts
 * as provisioned.
 */
@RunWith(RobolectricTestRunner::class)
class ProvisionedAccountTest {
    private val server = ProvisioningServer(ProvisioningServer.testData()).start()

    @After
    fun stop() = server.close()

    @Test
    fun theLoggedInAppHasTheProvisionedAccount() {
        launchApp().logIn("bob@acme", "builder-2")
        assertEquals(InitialDownloaderService.DownloadState.Downloaded, awaitDownload())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val account = Instance.Registration.getDefaultAccount()!!
        // provisioning.xml: the account's core gives the host, its props the transport; the server's user gives the rest.
        assertEquals("127.0.0.1", account.getString("host"))
        assertEquals("tls", account.getString("transport"))
        assertEquals("bob", account.getString("cloud_username"))
        assertEquals("builder-2", account.getString("password"))
        assertEquals("acme", CloudphonePreferences.instance().provCode.get())
        assertTrue(Embryo.getService(ProvisioningService::class.java).isProvisioned)
    }
}
