package cz.dorvezo.softphone.call

import android.app.Application
import android.view.View
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.widget.FullScreenBottomControls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J13 rating, its other branch: where the provider offers no call rating service (and the app-rating prompt is not
 * enabled), hanging up asks nothing: no survey is started and the call simply ends.
 */
@RunWith(RobolectricTestRunner::class)
class RateCallQualityNotOfferedTest {
    @Test
    fun withoutTheRatingServiceHangingUpAsksNothing() {
        val screen = CallScreens.openCallScreen("231")
        val controls = CallScreens.find(screen.activity.window.decorView, FullScreenBottomControls::class.java)
        (FullScreenBottomControls::class.java.getDeclaredField("mHangupButton").apply { isAccessible = true }.get(controls) as View)
            .performClick()
        HomeScreens.idle()
        assertEquals(Call.State.Terminated, screen.call.state)
        assertTrue(EngineCalls.find(screen.call.event) == null)
        val app = shadowOf(HomeScreens.context as Application)
        assertTrue(generateSequence { app.nextStartedActivity }.none { it.extras?.toString()?.contains("routes.RateCallQuality") == true })
    }
}
