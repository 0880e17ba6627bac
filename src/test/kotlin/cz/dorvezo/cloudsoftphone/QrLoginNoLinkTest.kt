package cz.dorvezo.cloudsoftphone

import android.os.Looper
import android.view.View
import ch.belviria.daler.android.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.startup.Embryo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A QR-only login (signInOption 1) hides the typed login; a scanned code that is no provisioning link starts no
 * download and leaves the login. (As in QrLoginJobTest: no camera, the codes go to the scanner's result listener.)
 */
@RunWith(RobolectricTestRunner::class)
class QrLoginNoLinkTest {
    @get:Rule val login = BundledLogin("qr-only")
    private val server get() = login.server

    @Test
    fun aScannedCodeThatIsNoLinkDownloadsNothing() {
        val activity = launchApp()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.input_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.separator).visibility)
        activity.scan(listOf("https://example.org/menu")) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(Embryo.getService(InitialDownloaderService::class.java).downloadState.value.isIdle)
        assertTrue(server.requests.toString(), server.requests.isEmpty())
        assertEquals(listOf(LoginActivity::class.java), HomeScreens.screens(activity).map { it.javaClass })
    }
}
