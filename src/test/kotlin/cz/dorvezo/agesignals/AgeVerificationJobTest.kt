package cz.dorvezo.agesignals

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.play.agesignals.AgeSignalsAccessResult
import com.google.android.play.agesignals.AgeSignalsResult
import cz.dorvezo.agesignals.ui.AgeVerificationDialog
import cz.dorvezo.android.data.screen.AbstractScreen
import cz.dorvezo.build.host.ShadowAgeSignalsManagerFactory
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A provisioning that asks for a one-time age check: Play's age signals (the library's fake client) answer a user of
 * 13 to 15, and the app's screen holds the user at the age verification dialog with the under-age message.
 */
@RunWith(RobolectricTestRunner::class)
class AgeVerificationJobTest {
    @Test
    fun underageAnswerHoldsTheUserAtTheAgeDialog() {
        ShadowAgeSignalsManagerFactory.manager.apply {
            setNextAgeSignalsAccessResult(AgeSignalsAccessResult.builder().setAgeSignalsStatus(1).build())
            setNextAgeSignalsResult(AgeSignalsResult.builder().setAgeRangeSource(2).setAgeLower(13).setAgeUpper(15).build())
        }
        val activity = HomeScreens.openDefaultRoute(mapOf("ageVerificationStrategy" to "oneTime"))
        HomeScreens.idle(3)

        val dialog = findDialog(activity)
        assertNotNull("no age verification dialog", dialog)
        val message = dialog!!.requireView().findViewById<TextView>(R.id.age_verification_message)
        assertEquals(activity.getString(R.string.age_verification_underage_message), message.text.toString())
    }
}

/** The age verification dialog a legacy screen of the host shows (each screen has its own fragment manager). */
internal fun findDialog(activity: FragmentActivity): AgeVerificationDialog? =
    HomeScreens.screens(activity).filterIsInstance<AbstractScreen<*>>().firstNotNullOfOrNull {
        it.supportFragmentManager.findFragmentByTag(AgeVerificationDialog.TAG) as? AgeVerificationDialog
    }
