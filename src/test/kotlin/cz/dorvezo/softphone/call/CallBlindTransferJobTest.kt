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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Blind transfer: in an established call the call screen's transfer control marks the call as the transfer's
 * source and opens the keypad; the number dialled there is the target. The engine puts the remote party through to
 * it without a call of this side's own, the app says the transfer completed, the call ends and its task closes.
 */
@RunWith(RobolectricTestRunner::class)
class CallBlindTransferJobTest {
    @Test
    fun theDialledNumberTakesTheCall() {
        val home = CallScreens.openKeypad()
        val screen = CallScreens.openCallScreen("230", home = home)

        CallScreens.dialFrom(screen, home, R.string.lbl_transfer, "231")
        assertTrue(ShadowToast.showedToast(screen.activity.getString(R.string.transfer_completed)))
        assertEquals("231", screen.call.redirectedTo)
        assertEquals(Call.State.Terminated, screen.call.state)
        assertEquals("no call of its own, the transferred one closed", emptyList<EngineCalls.Entry>(), EngineCalls.all)
        assertTrue("the call screen's task was not closed", shadowOf(screen.task).isFinishedAndRemoved)
    }
}
