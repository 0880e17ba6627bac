package cz.dorvezo.softphone.keypad

import android.view.View
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation.KeypadOptions
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A keypad smart link's tab navigation handed to the shown keypad: its input is appended to the typed number, then
 * Backspace deletes the last digit as the keypad's delete key does; no call is placed.
 */
@RunWith(RobolectricTestRunner::class)
class KeypadSmartLinkInputTest {
    @Test
    fun appendedInputThenBackspace() {
        val keypad = HomeScreens.tab(CallScreens.openKeypad(), KeypadFragment::class.java)
        for (key in "20") keypad.requireView().findViewWithTag<View>(key.toString()).performClick()
        val calls = EngineCalls.all.size

        val options = KeypadOptions(KeypadOptions.KeypadInput("34", KeypadOptions.InputMode.Append), KeypadOptions.KeypadButton.Backspace)
        keypad.onNavigateSmartLink(TabNavigation("keypad", options)) // as the home screen hands the link's tab navigation on
        HomeScreens.idle()

        assertEquals("203", keypad.number)
        assertEquals(calls, EngineCalls.all.size)
    }
}
