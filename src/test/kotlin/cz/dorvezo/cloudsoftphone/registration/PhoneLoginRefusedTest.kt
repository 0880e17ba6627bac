/*
 * Runs the phone login in Robolectric up to a refused passcode. It first checks that Next and
 * Submit stay disabled until their fields hold text. It then checks that the refused passcode
 * leaves the download idle, with the server error shown as a toast, and that Retry brings back the
 * number screen. Between steps the main looper is idled by fixed amounts of fake time, so posted
 * screen changes run before the next lookup.
 */
package cz.dorvezo.cloudsoftphone.registration

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import ch.belviria.daler.android.R
import cz.dorvezo.cloudsoftphone.BundledLogin
import cz.dorvezo.cloudsoftphone.awaitDownload
import cz.dorvezo.cloudsoftphone.launchApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The phone number login's refusals: Next waits for a number, Submit for a passcode; a passcode the server refuses
 * shows the code's error and leaves the passcode screen, whose Retry goes back to the number.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginRefusedTest {
    /**
     * The rule supplies the bundled provisioning named "phone" and the server it runs for each
     * test.
     */
    @get:Rule val login = BundledLogin("phone")
    private val server get() = login.server

    @Test
    fun aRefusedPasscodeShowsTheErrorAndRetryGoesBackToTheNumber() {
        val activity = launchApp()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(2))
        val next = activity.findViewById<View>(R.id.next)
        // The phone field is still empty, so Next starts disabled; setting the text is what
        // enables it.
        assertFalse(next.isEnabled)
        activity.findViewById<EditText>(R.id.phone).setText("777123456")
        assertTrue(next.isEnabled)
        next.performClick()
        // Three seconds of fake time let the number's confirmation finish, so the passcode
        // screen's views exist for the lookups below.
        looper.idleFor(Duration.ofSeconds(3))

        val submit = activity.findViewById<View>(R.id.submit_container)
        assertFalse(submit.isEnabled)
        activity.findViewById<EditText>(R.id.passcode).setText("000000")
        submit.performClick()
        // A refused passcode leaves the download idle, not Downloaded; the extra idle() runs the
        // toast posted after it.
        assertTrue(awaitDownload().isIdle)
        looper.idle()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The string comes from the app's own R, not the layout R imported above.
        assertEquals(context.getString(cz.dorvezo.cloudsoftphone.R.string.server_error), ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.retry).performClick()
        looper.idleFor(Duration.ofSeconds(2))
        // A null passcode view means Retry replaced the passcode screen; +420 shows the number
        // screen is back with its preselected calling code.
        assertNull(activity.findViewById<View>(R.id.passcode))
        assertEquals("+420", activity.findViewById<EditText>(R.id.country_code).text.toString())
    }
}
