package cz.dorvezo.cloudsoftphone

import android.view.View
import ch.belviria.daler.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Login by QR code: a bundled initial provisioning with both sign-in options (signInOption 2) shows the scan button
 * beside the typed login; the scan button opens the scanner, and its result, a provisioning link, downloads that
 * account. (No camera here: [scan] hands the codes to the scanner. ML Kit starts through its manifest provider.)
 */
@RunWith(RobolectricTestRunner::class)
class QrLoginJobTest {
    @get:Rule val login = BundledLogin("qr")
    private val server get() = login.server

    @Test
    fun aScannedProvisioningLinkDownloadsTheAccount() {
        val activity = launchApp()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.input_layout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.scan_layout).visibility)
        val state = activity.scan(listOf("csc:bob:builder-2@acme")) { awaitDownload() }
        assertEquals(InitialDownloaderService.DownloadState.Downloaded, state)
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("/account?") && "username=bob" in it && "password=builder-2" in it })
    }
}
