/*
 * Opens a provisioning link in an unprovisioned app and checks that it ends in a finished login
 * download. The link intent is resolved through the package manager to the manifest entry that
 * claims it. The screen host launched from that entry starts a second screen host, and the test
 * runs that one in turn. After the looper idles, that screen's cloud id field shows the link's
 * account. Submitting it must finish the download, with a server request that carries the link's
 * user and password.
 */
package cz.dorvezo.cloudsoftphone

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import ch.belviria.daler.android.R
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.server.ProvisioningServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Login by link: a provisioning link opened through the manifest's provisioning alias fills the login in. */
@RunWith(RobolectricTestRunner::class)
class LinkLoginTest {
    private val server = ProvisioningServer(ProvisioningServer.testData()).start()

    @After
    fun stop() = server.close()

    @Test
    fun aProvisioningLinkFillsTheLoginIn() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("csc:bob:builder-2@acme")).setPackage(context.packageName)
        // The intent is limited to this package with setPackage, so only this app's manifest
        // entries can match the csc scheme. The !! fails the test if none does.
        val alias = context.packageManager.resolveActivity(link, 0)!!.activityInfo
        val host = Robolectric.buildActivity(GuiScreenActivity::class.java, link.setClassName(alias.packageName, alias.name))
            .setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The unprovisioned app hands the link on to its initial login route, in a new screen host.
        val next = shadowOf(host).nextStartedActivity
        assertEquals(GuiScreenActivity::class.java.name, next?.component?.className)
        val activity = Robolectric.buildActivity(GuiScreenActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Only the text before the first ';' is compared, so anything after it is ignored. For
        // csc:bob:builder-2@acme the expected prefix is bob@acme.
        assertEquals("bob@acme", activity.findViewById<EditText>(R.id.cloud_id).text.toString().substringBefore(';'))
        activity.findViewById<View>(R.id.submit_container).performClick()
        assertEquals(InitialDownloaderService.DownloadState.Downloaded, awaitDownload())
        // The request list is the assertion message, so a failure prints every path the server
        // got.
        assertTrue(server.requests.toString(), server.requests.any { "username=bob" in it && "password=builder-2" in it })
    }
}
