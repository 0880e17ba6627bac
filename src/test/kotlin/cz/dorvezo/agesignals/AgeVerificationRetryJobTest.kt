package cz.dorvezo.agesignals

import android.widget.TextView
import com.google.android.play.agesignals.AgeSignalsAccessResult
import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsResult
import cz.dorvezo.agesignals.storage.AgeVerificationResultStorageService
import cz.dorvezo.agesignals.storage.UserAgeStatus
import cz.dorvezo.build.host.ShadowAgeSignalsManagerFactory
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.startup.Embryo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A provisioning that asks for a one-time age check (a default of its prefKeys alone) while Play has no network: the
 * age dialog shows the no-network message; once Play answers an adult, the dialog's retry verifies the user, stores
 * Adult and the user goes on to Home.
 */
@RunWith(RobolectricTestRunner::class)
class AgeVerificationRetryJobTest {
    @Test
    fun retryAfterNoNetworkTakesAnAdultHome() {
        val play = ShadowAgeSignalsManagerFactory.manager
        // Without network both calls fail: the access prompt and the direct read (used when no activity is at hand).
        play.setNextRequestAgeSignalsAccessException(AgeSignalsException(-3))
        play.setNextAgeSignalsException(AgeSignalsException(-3))
        HomeScreens.provisionAlso("<prefKeys><prop name=\"ageVerificationStrategy\" default=\"oneTime\"/></prefKeys>")
        val activity = HomeScreens.openDefaultRoute(mapOf("tabOrder" to "keypad"))
        HomeScreens.idle(3)

        val dialog = findDialog(activity)!!
        val message = dialog.requireView().findViewById<TextView>(R.id.age_verification_message)
        assertEquals(activity.getString(R.string.age_verification_no_network_message), message.text.toString())

        play.setNextAgeSignalsAccessResult(AgeSignalsAccessResult.builder().setAgeSignalsStatus(1).build())
        play.setNextAgeSignalsResult(AgeSignalsResult.builder().setAgeRangeSource(4).setAgeLower(18).build())
        dialog.requireView().findViewById<TextView>(R.id.age_verification_positive_button).performClick()
        HomeScreens.idle(3)

        assertEquals(UserAgeStatus.Adult, Embryo.getService(AgeVerificationResultStorageService::class.java).userAgeStatus.value)
        assertNull(findDialog(activity))
        HomeScreens.home(activity)
    }
}
