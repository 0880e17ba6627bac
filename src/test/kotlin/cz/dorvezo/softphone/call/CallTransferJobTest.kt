package cz.dorvezo.softphone.call

import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Transfer: with two established calls the call screen offers the attended transfer; with exactly one other call
 * the engine puts the two parties through to each other directly, the app says the transfer completed, both calls
 * end and the call screen's task closes.
 */
@RunWith(RobolectricTestRunner::class)
class CallTransferJobTest {
    @Test
    fun attendedTransferPutsTheTwoCallsThrough() {
        val home = CallScreens.openKeypad()
        val screen = CallScreens.openCallScreen("220", home = home)
        val second = CallScreens.addCall(screen, home, "221")

        CallScreens.listControl(screen.activity, R.string.lbl_att_transfer_cd).performClick()
        HomeScreens.idle()
        assertTrue(ShadowToast.showedToast(screen.activity.getString(R.string.transfer_completed)))
        assertEquals(listOf(Call.State.Terminated, Call.State.Terminated), listOf(screen.call.state, second.state))
        assertNull(EngineCalls.find(screen.call.event))
        assertNull(EngineCalls.find(second.event))
        assertTrue("the call screen's task was not closed", shadowOf(screen.task).isFinishedAndRemoved)
    }
}
