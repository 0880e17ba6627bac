package cz.dorvezo.cloudsoftphone

import android.os.Looper
import android.view.View
import ch.belviria.daler.android.R
import com.google.mlkit.common.internal.MlKitInitProvider
import cz.dorvezo.camera.CameraXController
import cz.dorvezo.qrcode.QRCodeActivity
import cz.dorvezo.qrcode.QRScanningProcessor
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * J7 by QR code: a bundled initial provisioning with both sign-in options (signInOption 2) shows the scan button
 * beside the typed login; the scan button opens the scanner, and its result, a provisioning link, downloads that
 * account. (No camera here: the test hands the scanned codes to the scanner's result listener. Robolectric creates
 * no manifest providers, so the test creates ML Kit's init provider as the device would.)
 */
@RunWith(RobolectricTestRunner::class)
class QrLoginJobTest {
    @get:Rule val login = BundledLogin("qr")
    private val server get() = login.server

    @Test
    fun aScannedProvisioningLinkDownloadsTheAccount() {
        Robolectric.setupContentProvider(MlKitInitProvider::class.java)
        val activity = launchApp()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.input_layout).visibility)
        activity.findViewById<View>(R.id.scan_layout).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val scanner = HomeScreens.screens(activity).filterIsInstance<QRCodeActivity>().single()
        val processor = QRCodeActivity::class.java.getDeclaredField("mQRScanningProcessor").apply { isAccessible = true }.get(scanner)
        val listener = QRScanningProcessor::class.java.getDeclaredField("mOnQrCodeResultListener").apply { isAccessible = true }
            .get(processor) as QRScanningProcessor.OnQrCodeResultListener
        listener.onQrCodeSuccess(arrayListOf("csc:bob:builder-2@acme"))

        // The scanner closes before its camera provider settles (there is no camera here). Then CameraXController's
        // provider listener either throws the CancellationException of the future it cancelled itself, or (when the
        // provider settled first with no camera) reports the failure to the closed camera fragment, which throws.
        // That one camera exception is let through, once, so the download it doesn't stop can be followed.
        val state = try {
            awaitDownload()
        } catch (e: IllegalStateException) { // CancellationException is one
            if (e.stackTrace.none { it.className.startsWith(CameraXController::class.java.`package`.name) }) throw e
            awaitDownload()
        }
        assertEquals(InitialDownloaderService.DownloadState.Downloaded, state)
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("/account?") && "username=bob" in it && "password=builder-2" in it })
    }
}
