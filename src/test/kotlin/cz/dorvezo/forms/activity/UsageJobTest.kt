package cz.dorvezo.forms.activity

import android.widget.TextView
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.widget.SettingsItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A call answered and ended after 65 seconds is counted by the engine; the usage screen, opened from its settings
 * row, shows the count and talk time, and its reset button sets them to zero.
 */
@RunWith(RobolectricTestRunner::class)
class UsageJobTest {
    @Test
    fun usageShowsTheEndedCallAndResets() {
        val intent = SettingsRows.tap("Usage")
        val call = EngineCalls.incoming("sip:300@example.org")
        Instance.Calls.answerIncoming(call, Call.DesiredMedia.voiceOnly())
        HomeScreens.idle(65)
        EngineCalls.remoteHangup(call)
        val screen = SettingsRows.open(intent)

        fun value(id: Int) = screen.findViewById<SettingsItem>(id).let { (it.getChildAt(it.childCount - 1) as TextView).text.toString() }
        assertEquals("1", value(R.id.count_this_month))
        assertEquals("01:05", value(R.id.time_total))
        screen.findViewById<TextView>(R.id.reset).performClick()
        assertEquals("0", value(R.id.count_total))
        assertEquals("00:00", value(R.id.time_this_month))
    }
}
