package cz.dorvezo.cloudsoftphone.registration

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import ch.belviria.daler.android.R
import cz.dorvezo.cloudsoftphone.BundledLogin
import cz.dorvezo.cloudsoftphone.InitialDownloaderService
import cz.dorvezo.cloudsoftphone.awaitDownload
import cz.dorvezo.cloudsoftphone.launchApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Login by phone number: a bundled initial provisioning with a phone number confirmer (cloud acme, countries CZ and SK)
 * makes the phone number login the first screen; the number with the preselected country's calling code is confirmed,
 * and the passcode then downloads the account of that number.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginJobTest {
    @get:Rule val login = BundledLogin("phone")
    private val server get() = login.server

    @Test
    fun theNumberAndItsPasscodeDownloadTheAccount() {
        val activity = launchApp()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("+420", activity.findViewById<EditText>(R.id.country_code).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.country_layout).visibility)
        activity.findViewById<EditText>(R.id.phone).setText("777 123 456")
        activity.findViewById<View>(R.id.next).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        activity.findViewById<EditText>(R.id.passcode).setText("314159")
        activity.findViewById<View>(R.id.submit_container).performClick()
        assertEquals(InitialDownloaderService.DownloadState.Downloaded, awaitDownload())
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("/account?") && "username=%2B420777123456" in it && "password=314159" in it })
    }
}
