package cz.dorvezo.softphone.call

import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * During a call, the user adds a call that ends busy and closes it on the call screen; a second added call ends
 * busy too, and its Retry redials that second number. (The app starts once per JVM: one test.)
 */
@RunWith(RobolectricTestRunner::class)
class CallRetryAfterCloseTest {
    @Test
    fun retryRedialsTheCallThatFailedLast() {
        val home = CallScreens.openKeypad()
        val screen = CallScreens.openCallScreen("200", home = home)
        fun addBusyCall(number: String) {
            CallScreens.dialFrom(screen, home, R.string.lbl_add_call, number)
            EngineCalls.remoteHangup(EngineCalls.all.single { it.event.remoteUser?.transportUri == number }.event)
            HomeScreens.idle()
        }
        addBusyCall("300")
        CallScreens.tap(screen.activity.findViewById(R.id.call_close_btn))
        addBusyCall("400")
        CallScreens.tap(screen.activity.findViewById(R.id.call_retry_btn))

        assertEquals(listOf("200", "400"), EngineCalls.all.filter { !it.state.isTerminal }.map { it.event.remoteUser?.transportUri })
    }
}
