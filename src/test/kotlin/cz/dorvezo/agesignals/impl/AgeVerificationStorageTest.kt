package cz.dorvezo.agesignals.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.agesignals.service.AgeSignalsService.VerificationError
import cz.dorvezo.agesignals.storage.UserAgeStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The storages of the verification strategies: on each app start an adult is checked again while a block (under-age
 * or a failed check) stays; a one-time check keeps an adult; "never" holds everyone adult; a strategy change carries
 * the status over.
 */
@RunWith(RobolectricTestRunner::class)
class AgeVerificationStorageTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    private fun onAppStart(name: String) = OnAppStartAgeVerificationStorage(context.getSharedPreferences(name, 0), scope)
    private fun oneTime(name: String) = OneTimeAgeVerificationStorage(context.getSharedPreferences(name, 0), scope)

    @Test
    fun eachStrategyKeepsWhatItsRuleSays() {
        onAppStart("a").setUserAgeStatus(UserAgeStatus.Adult)
        assertEquals(UserAgeStatus.Unknown, onAppStart("a").userAgeStatus.value)
        onAppStart("a").setUserAgeStatus(UserAgeStatus.Underage)
        assertEquals(UserAgeStatus.Underage, onAppStart("a").userAgeStatus.value)
        val failed = UserAgeStatus.VerificationFailed(VerificationError.NoNetwork, "error=NETWORK_ERROR(-3)")
        onAppStart("a").setUserAgeStatus(failed)
        assertEquals(failed, onAppStart("a").userAgeStatus.value)

        oneTime("b").setUserAgeStatus(UserAgeStatus.Adult)
        assertEquals(UserAgeStatus.Adult, oneTime("b").userAgeStatus.value)

        val never = NeverAgeVerificationStorage()
        never.setUserAgeStatus(UserAgeStatus.Underage)
        assertEquals(UserAgeStatus.Adult, never.userAgeStatus.value)
    }

    @Test
    fun strategyChangeCarriesTheStatusOver() = runBlocking {
        val before = oneTime("c").apply { setUserAgeStatus(UserAgeStatus.Underage) }
        val after = before.merge(onAppStart("d"))
        assertEquals(UserAgeStatus.Underage, after.userAgeStatus.value)
        // From "never" nothing is carried: the new storage's own status holds.
        assertEquals(UserAgeStatus.Unknown, NeverAgeVerificationStorage().merge(onAppStart("e")).userAgeStatus.value)
    }
}
