package cz.dorvezo.softphone.call

import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Conference: with a call established, Add call dials a second one from the keypad; the call screen then offers
 * to join (merge) the two conferences. Joining puts both calls in one engine conference and the screen shows the
 * conference's controls (split); splitting gives each call its own conference again and join is offered anew.
 */
@RunWith(RobolectricTestRunner::class)
class CallConferenceJobTest {
    @Test
    fun twoCallsAreJoinedAndSplit() {
        val home = CallScreens.openKeypad()
        val screen = CallScreens.openCallScreen("210", home = home)
        val first = screen.call
        val second = CallScreens.addCall(screen, home, "211")
        assertEquals(Call.State.Established, second.state)
        val merge = screen.activity.getString(R.string.merge)
        val split = screen.activity.getString(R.string.lbl_split)
        assertTrue(merge in CallScreens.listControls(screen.activity))
        assertNotEquals(first.conferenceId, second.conferenceId)

        CallScreens.listControl(screen.activity, R.string.merge).performClick()
        HomeScreens.idle()
        assertEquals(first.conferenceId, second.conferenceId)
        assertEquals(2, EngineCalls.callsOf(first.conferenceId).size)
        assertTrue(split in CallScreens.listControls(screen.activity))

        CallScreens.listControl(screen.activity, R.string.lbl_split).performClick()
        HomeScreens.idle()
        assertNotEquals(first.conferenceId, second.conferenceId)
        assertEquals(listOf(Call.State.Established, Call.State.Established), listOf(first.state, second.state))
        assertTrue(merge in CallScreens.listControls(screen.activity))
    }
}
