package cz.dorvezo.softphone.call

import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * With three calls, each in a conference of its own, merge has more than one conference to join: the call list
 * asks which, and the picked call's conference is joined with the controlled call's; the third stays apart.
 */
@RunWith(RobolectricTestRunner::class)
class CallJoinPickerTest {
    @Test
    fun mergeJoinsThePickedCall() {
        val home = CallScreens.openKeypad()
        val screen = CallScreens.openCallScreen("260", home = home)
        val second = CallScreens.addCall(screen, home, "261")
        val third = CallScreens.addCall(screen, home, "262")

        CallScreens.listControl(screen.activity, R.string.merge).performClick()
        HomeScreens.idle()
        val picker = CallScreens.callList(screen.activity)
        assertEquals(listOf("260", "261"), CallScreens.callListNumbers(picker))

        CallScreens.pick(picker, "261")
        assertEquals(third.conferenceId, second.conferenceId)
        assertNotEquals(third.conferenceId, screen.call.conferenceId)
    }
}
