package cz.dorvezo.agesignals

import android.widget.TextView
import com.google.android.play.agesignals.AgeSignalsException
import cz.dorvezo.build.host.ShadowAgeSignalsManagerFactory
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * With the strict error handling a required app update blocks: Play answers SDK_VERSION_OUTDATED, the age dialog
 * shows the update message, and its main button opens the app's page in the Play store.
 */
@RunWith(RobolectricTestRunner::class)
class AgeVerificationStrictJobTest {
    @Test
    fun strictHandlingBlocksOnARequiredUpdate() {
        // An outdated Play fails both calls: the access prompt and the direct read (used when no activity is at hand).
        ShadowAgeSignalsManagerFactory.manager.setNextRequestAgeSignalsAccessException(AgeSignalsException(-10))
        ShadowAgeSignalsManagerFactory.manager.setNextAgeSignalsException(AgeSignalsException(-10))
        val activity = HomeScreens.openDefaultRoute(
            mapOf("ageVerificationStrategy" to "oneTime", "ageVerificationErrorHandlingStrategy" to "strict")
        )
        HomeScreens.idle(3)

        val view = findDialog(activity)!!.requireView()
        assertEquals(activity.getString(R.string.age_verification_app_update_required_message),
            view.findViewById<TextView>(R.id.age_verification_message).text.toString())
        view.findViewById<TextView>(R.id.age_verification_positive_button).performClick()
        HomeScreens.idle(3)
        assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}",
            shadowOf(activity).nextStartedActivity?.dataString)
    }
}
