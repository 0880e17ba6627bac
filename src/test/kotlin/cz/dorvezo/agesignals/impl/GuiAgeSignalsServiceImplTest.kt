/*
 * Drives GuiAgeSignalsServiceImpl against a fresh FakeAgeSignalsManager in each case and checks
 * only the last signal its flow emits. Each case queues the fake's next access answer or exception
 * and, where needed, the next signals result or exception. The signal helper collects the flow,
 * drains the main looper so the fake's answers are delivered, and checks that the flow began with
 * VerificationPending. failed unwraps a VerificationFailed to its error so the cases can compare
 * errors directly.
 */
package cz.dorvezo.agesignals.impl

import android.app.Activity
import android.os.Looper
import com.google.android.play.agesignals.AgeSignalsAccessRequest
import com.google.android.play.agesignals.AgeSignalsAccessResult
import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager
import cz.dorvezo.agesignals.service.AgeSignalsService
import cz.dorvezo.agesignals.service.AgeSignalsService.AgeSignal
import cz.dorvezo.agesignals.service.AgeSignalsService.VerificationError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * How Play's answers (the library's fake client) become the app's age signal: the access status, the lower age bound
 * (18 is adult), and Play's error codes; an unanswered client never verifies anyone.
 */
@RunWith(RobolectricTestRunner::class)
class GuiAgeSignalsServiceImplTest {
    // The access request prompts in an activity, as the app's screens hand over.
    private val request = AgeSignalsService.VerificationRequest(
        accessRequestBuilder = AgeSignalsAccessRequest.builder().setActivity(Robolectric.buildActivity(Activity::class.java).get())
    )

    /**
     * The collection starts at once in the calling thread because the scope is unconfined;
     * whatever the flow waits on from the fake is delivered when the main looper is idled on the
     * next line.
     */
    private fun signal(setUp: FakeAgeSignalsManager.() -> Unit): AgeSignal {
        val play = FakeAgeSignalsManager().apply(setUp)
        val out = mutableListOf<AgeSignal>()
        // The service gets a lambda that returns this case's fake, so no manager is shared between
        // cases.
        CoroutineScope(Dispatchers.Unconfined).launch { GuiAgeSignalsServiceImpl { play }.verifyUserAgeSignals(request).toList(out) }
        shadowOf(Looper.getMainLooper()).idle()
        // If the flow emitted nothing, first() throws and the case fails here. If it emitted only
        // Pending, last() is Pending, and the caller's comparison or the cast in failed then
        // fails.
        assertEquals(AgeSignal.VerificationPending, out.first())
        return out.last()
    }

    /**
     * Status 1 is the answer the later cases use for shared signals. The result builder is built
     * only when the setup runs on the fake.
     */
    private fun shared(result: AgeSignalsResult.Builder): FakeAgeSignalsManager.() -> Unit = {
        setNextAgeSignalsAccessResult(AgeSignalsAccessResult.builder().setAgeSignalsStatus(1).build())
        setNextAgeSignalsResult(result.build())
    }

    /**
     * Only the access answer is set and no signals result is queued, so any verdict must come from
     * the access step.
     */
    private fun access(status: Int): FakeAgeSignalsManager.() -> Unit = {
        setNextAgeSignalsAccessResult(AgeSignalsAccessResult.builder().setAgeSignalsStatus(status).build())
    }

    /**
     * The cast throws ClassCastException for any other signal, so a Verified result also fails the
     * test.
     */
    private fun failed(signal: AgeSignal) = (signal as AgeSignal.VerificationFailed).error

    @Test
    fun accessStatusAndLowerAgeDecideTheSignal() {
        // Worked cases: lower bound 18 gives Verified(true), and a range of 17 to 17 gives
        // Verified(false). A result with no fields set fails with UndefinedUserStatus.
        assertEquals(AgeSignal.Verified(true), signal(shared(AgeSignalsResult.builder().setAgeRangeSource(4).setAgeLower(18))))
        assertEquals(AgeSignal.Verified(false), signal(shared(AgeSignalsResult.builder().setAgeRangeSource(2).setAgeLower(17).setAgeUpper(17))))
        assertEquals(VerificationError.UndefinedUserStatus, failed(signal(shared(AgeSignalsResult.builder()))))
        // Not shared: Play has no signal for this user (NoError); verification required: the status is unknown.
        assertEquals(VerificationError.NoError, failed(signal(access(2))))
        assertEquals(VerificationError.UnknownUserStatus, failed(signal(access(3))))
    }

    @Test
    fun playErrorsBecomeVerificationErrors() {
        // Each call builds a new fake whose access request throws the given code, so the error
        // reported is the one from the access step.
        fun accessError(code: Int) = failed(signal { setNextRequestAgeSignalsAccessException(AgeSignalsException(code)) })
        assertEquals(VerificationError.NoNetwork, accessError(-3))
        assertEquals(VerificationError.GooglePlayStoreOutdated, accessError(-6))
        assertEquals(VerificationError.GooglePlayServicesOutdated, accessError(-7))
        assertEquals(VerificationError.UnauthorizedAppInstallation, accessError(-9))
        assertEquals(VerificationError.AppUpdateRequired, accessError(-10))
        // Code -8 is asserted to give UndefinedUserStatus, the same error that an empty result
        // gives.
        assertEquals(VerificationError.UndefinedUserStatus, accessError(-8))
        // The signals call fails after the user shared them.
        assertEquals(VerificationError.NoNetwork, failed(signal {
            // access(1) returns a setup lambda. Calling it here with () applies it to this same
            // fake before the signals exception is queued.
            access(1)()
            setNextAgeSignalsException(AgeSignalsException(-3))
        }))
        // A client that was never answered verifies nobody.
        val unanswered = signal {} as AgeSignal.VerificationFailed
        // With nothing queued on the fake, the last signal must still be a failure. The cast above
        // throws if it is anything else.
        assertEquals(VerificationError.UndefinedUserStatus, unanswered.error)
    }
}
