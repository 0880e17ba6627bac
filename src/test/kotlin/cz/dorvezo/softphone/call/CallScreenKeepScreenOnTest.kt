package cz.dorvezo.softphone.call

import android.view.WindowManager
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The call screen covered and shown again: during a call, Back on the call screen leads to the home screen, which
 * covers the call screen (paused and stopped); when the user comes back to the call, its window keeps the screen on
 * again. (The app starts once per JVM, so CallScreenJobTest can't take a second test; this is its second case.)
 */
@RunWith(RobolectricTestRunner::class)
class CallScreenKeepScreenOnTest {
    @Test
    fun callScreenKeepsTheScreenOnAfterAnotherScreenCoveredIt() {
        val screen = CallScreens.openCallScreen("201")
        val keepScreenOn = { screen.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }
        assertTrue("the call screen does not keep the screen on", keepScreenOn())

        screen.activity.onBackPressedDispatcher.onBackPressed()
        HomeScreens.idle()
        screen.controller.pause().stop()
        HomeScreens.idle()
        screen.controller.restart().resume()
        HomeScreens.idle()
        assertEquals(Call.State.Established, screen.call.state)
        assertTrue("the call screen shown again lets the screen sleep during the call", keepScreenOn())
    }
}
