package cz.dorvezo.softphone.call

import android.view.View
import android.view.ViewGroup
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The call screen's plain answer button takes a call that offers video as a voice call: opened from the ringing
 * notification's full-screen intent, it answers the engine call voice only, and no full-screen video is offered.
 * The call is routed by the compatibility strategy (defaultTelecomStrategy "compat") and answered after its ring time
 * (3 s), when that strategy has silenced it: the engine keeps an ignored call answerable.
 */
@RunWith(RobolectricTestRunner::class)
class IncomingVideoCallVoiceAnswerTest {
    @Test
    fun plainAnswerTakesAVideoCallVoiceOnly() {
        val (incoming, ringing) = CallScreens.ringWithVideo(mapOf("defaultTelecomStrategy" to "compat"))
        val screen = Robolectric.buildActivity(GuiScreenActivity::class.java, shadowOf(ringing.fullScreenIntent).savedIntent).setup().get()
        HomeScreens.idle(4)
        assertEquals(Call.State.IncomingIgnored, EngineCalls.find(incoming)!!.state)

        // The bottom row of an incoming call: answer, answer with video, reject.
        CallScreens.tap(screen.findViewById<ViewGroup>(R.id.call_bottom_controls).getChildAt(0))
        val call = EngineCalls.find(incoming)!!
        assertEquals(Call.State.Established, call.state)
        assertFalse(call.desiredMedia.incomingVideoEnabled || call.desiredMedia.outgoingVideoEnabled)
        assertFalse(screen.findViewById<View>(R.id.full_screen_btn).isShown)
    }
}
