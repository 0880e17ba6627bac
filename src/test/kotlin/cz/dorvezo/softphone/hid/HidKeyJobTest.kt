package cz.dorvezo.softphone.hid

import android.view.KeyEvent
import cz.dorvezo.build.engine.EngineHid
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.EnumSet

/**
 * HID keys: the engine listens to F5 (the off-hook key the Bavitech handset source presses) for the whole app;
 * an F5 press on the shown screen is consumed and handed on to the engine with its spec and target, while a key the
 * engine does not listen to goes on to the screen. What the engine does with the press is native and not run here.
 */
@RunWith(RobolectricTestRunner::class)
class HidKeyJobTest {
    @Test
    fun aKeyTheEngineListensToReachesTheEngine() {
        val activity = CallScreens.openKeypad()
        val offHook = HidJni.KeyPressSpec.KeyboardPressSpec("F5", null, EnumSet.noneOf(HidJni.KeyboardModifierType::class.java))
        EngineHid.register(offHook, HidJni.KeyPressTarget.Global)
        // The press is consumed once the registration has reached the app's key listener.
        settle { activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5)) }
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5)))
        assertFalse(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F7)))
        settle { EngineHid.pressed.isNotEmpty() }

        assertEquals(listOf(offHook to HidJni.KeyPressTarget.Global), EngineHid.pressed.map { it.spec to it.target })
    }

    /** The key listener works on the app's background scope: lets it run (up to 5 s) until [done]. */
    private fun settle(done: () -> Boolean) {
        repeat(25) { if (done()) return; Thread.sleep(200); HomeScreens.idle(1) }
    }
}
