package cz.dorvezo.softphone.call

import android.view.View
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
 * Attended transfer with no other call: the call is marked as the transfer's source and the keypad opens; the call
 * dialled there is the target. Once it is answered, the call screen offers to complete the transfer, which puts the
 * two parties through and ends both calls.
 */
@RunWith(RobolectricTestRunner::class)
class CallAttendedTransferNewCallTest {
    @Test
    fun theDialledCallIsTheTargetToComplete() {
        val home = CallScreens.openKeypad()
        val screen = CallScreens.openCallScreen("250", home = home)

        CallScreens.dialFrom(screen, home, R.string.lbl_att_transfer_cd, "251")
        val target = EngineCalls.all.single { it.event.remoteUser?.transportUri == "251" }
        EngineCalls.remoteAnswer(target.event)
        HomeScreens.idle()
        val complete = screen.activity.findViewById<View>(R.id.call_complete_transfer_btn)
        assertTrue("complete transfer not offered", complete.isShown)

        complete.performClick()
        HomeScreens.idle()
        assertTrue(ShadowToast.showedToast(screen.activity.getString(R.string.transfer_completed)))
        assertEquals(listOf(Call.State.Terminated, Call.State.Terminated), listOf(screen.call.state, target.state))
    }
}
