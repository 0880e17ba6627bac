package cz.dorvezo.softphone.call

import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Back on the call screen cancels a transfer waiting for its target: a number dialled afterwards (Add call) is an
 * ordinary second call, and the first call goes on untransferred.
 */
@RunWith(RobolectricTestRunner::class)
class CallTransferBackTest {
    @Test
    fun backCancelsThePendingTransfer() {
        val home = CallScreens.openKeypad()
        val screen = CallScreens.openCallScreen("235", home = home)
        CallScreens.listControl(screen.activity, R.string.lbl_transfer).performClick()
        HomeScreens.idle()

        screen.activity.onBackPressedDispatcher.onBackPressed()
        HomeScreens.idle()
        val second = CallScreens.addCall(screen, home, "236")
        assertEquals(listOf(Call.State.Established, Call.State.Established), listOf(screen.call.state, second.state))
        assertNull(screen.call.redirectedTo)
        assertEquals(listOf(screen.call, second), EngineCalls.all)
    }
}
