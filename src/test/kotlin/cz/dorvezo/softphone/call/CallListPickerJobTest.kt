package cz.dorvezo.softphone.call

import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Call-list picker: with three established calls the attended transfer has more than one call to go to, so the
 * call screen lists the other two for the user to pick from; the picked call and the controlled one are put through
 * to each other and end, the third call stays.
 */
@RunWith(RobolectricTestRunner::class)
class CallListPickerJobTest {
    @Test
    fun attendedTransferToAPickedCall() {
        val home = CallScreens.openKeypad()
        val screen = CallScreens.openCallScreen("240", home = home)
        val second = CallScreens.addCall(screen, home, "241")
        val third = CallScreens.addCall(screen, home, "242")

        CallScreens.listControl(screen.activity, R.string.lbl_att_transfer_cd).performClick()
        HomeScreens.idle()
        val picker = CallScreens.callList(screen.activity)
        assertEquals(screen.activity.getString(R.string.pick_a_call_to_transfer_to),
            picker.requireView().findViewById<android.widget.TextView>(R.id.call_list_header).text.toString())
        assertEquals(listOf("240", "241"), CallScreens.callListNumbers(picker))

        CallScreens.pick(picker, "240")
        assertTrue(ShadowToast.showedToast(screen.activity.getString(R.string.transfer_completed)))
        assertEquals(listOf(Call.State.Terminated, Call.State.Established, Call.State.Terminated),
            listOf(screen.call.state, second.state, third.state))
        assertEquals(listOf(second), EngineCalls.all)
    }
}
