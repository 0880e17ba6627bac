package cz.dorvezo.softphone.call

import android.app.Application
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Rating, its other branch: where the provider offers no call rating service (and the app-rating prompt is not
 * enabled), hanging up asks nothing: no survey is started and the call simply ends.
 */
@RunWith(RobolectricTestRunner::class)
class RateCallQualityNotOfferedTest {
    @Test
    fun withoutTheRatingServiceHangingUpAsksNothing() {
        val screen = CallScreens.openCallScreen("231")
        CallScreens.hangUp(screen.activity)
        assertEquals(Call.State.Terminated, screen.call.state)
        assertTrue(EngineCalls.find(screen.call.event) == null)
        val app = shadowOf(HomeScreens.context as Application)
        assertTrue(generateSequence { app.nextStartedActivity }.none { it.extras?.toString()?.contains("routes.RateCallQuality") == true })
    }
}
