package cz.dorvezo.agesignals

import com.google.android.play.agesignals.AgeSignalsException
import cz.dorvezo.agesignals.service.AgeSignalsService.VerificationError
import cz.dorvezo.agesignals.storage.AgeVerificationResultStorageService
import cz.dorvezo.agesignals.storage.UserAgeStatus
import cz.dorvezo.build.host.ShadowAgeSignalsManagerFactory
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.startup.Embryo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * With the default (soft) error handling a required app update is postponed: the failure is stored, no age dialog
 * holds the user, and the wizard goes on to Home.
 */
@RunWith(RobolectricTestRunner::class)
class AgeVerificationPostponedJobTest {
    @Test
    fun softHandlingPostponesARequiredUpdate() {
        // An outdated Play fails both calls: the access prompt and the direct read (used when no activity is at hand).
        ShadowAgeSignalsManagerFactory.manager.setNextRequestAgeSignalsAccessException(AgeSignalsException(-10))
        ShadowAgeSignalsManagerFactory.manager.setNextAgeSignalsException(AgeSignalsException(-10))
        val activity = HomeScreens.openDefaultRoute(mapOf("ageVerificationStrategy" to "oneTime", "tabOrder" to "keypad"))
        HomeScreens.idle(3)

        val status = Embryo.getService(AgeVerificationResultStorageService::class.java).userAgeStatus.value
        assertEquals(VerificationError.AppUpdateRequired, (status as UserAgeStatus.VerificationFailed).error)
        assertNull(findDialog(activity))
        HomeScreens.home(activity)
    }
}
