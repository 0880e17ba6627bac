package cz.dorvezo.softphone.call

import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Forwarding a ringing call (adhocForwarding on): the incoming call screen's forward button marks the call as the
 * source and opens the keypad; the number dialled there takes the call, which ends as forwarded here.
 */
@RunWith(RobolectricTestRunner::class)
class CallForwardTest {
    @Test
    fun aRingingCallGoesToTheDialledNumber() {
        val home = CallScreens.openKeypad(settings = mapOf("adhocForwarding" to true))
        val incoming = EngineCalls.incoming("sip:300@sip.example.org", displayName = "Bob")
        HomeScreens.idle()
        val call = EngineCalls.find(incoming)!!
        val ringing = CallScreens.notifications().single { it.fullScreenIntent != null }
        val screen = Robolectric.buildActivity(GuiScreenActivity::class.java, shadowOf(ringing.fullScreenIntent).savedIntent).setup().get()
        HomeScreens.idle()

        CallScreens.tap(screen.findViewById(R.id.call_forward_btn))
        CallScreens.dial(home, "301")
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.forward_completed)))
        assertEquals("301", call.redirectedTo)
        assertEquals(Call.State.IncomingForwarded, call.state)
    }
}
