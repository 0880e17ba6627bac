package cz.dorvezo.softphone.call

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * DTMF: the keypad control opens the in-call keypad; each key pressed plays its tone into the established call
 * (the engine collects the digits) while it is held down, and the digits sent show above the keypad.
 */
@RunWith(RobolectricTestRunner::class)
class CallDtmfJobTest {
    @Test
    fun keypadKeysSendDtmfDigits() {
        val (screen, _, call) = CallScreens.openCallScreen("203").let { Triple(it.activity, it.task, it.call) }
        CallScreens.tap(CallScreens.control(screen, R.string.lbl_keypad))
        val keys = screen.findViewById<ViewGroup>(R.id.keys)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.call_keypad_view).visibility)

        "5#".forEach { key -> CallScreens.tap(keys.findViewWithTag<View>(key.toString())) }
        assertEquals("5#", call.dtmfDigits.toString())
        assertEquals(0.toByte(), EngineCalls.dtmfPlaying)
        assertEquals("5#", screen.findViewById<TextView>(R.id.dtmf_view).text.toString())
    }
}
