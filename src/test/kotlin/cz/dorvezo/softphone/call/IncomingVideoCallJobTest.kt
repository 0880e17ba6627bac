package cz.dorvezo.softphone.call

import android.app.Application
import android.app.Notification
import android.view.View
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

/**
 * Incoming video: on an account that allows video, a call that offers video rings with the incoming video
 * notification, whose answer action is answering with video and which also offers answering without video. The
 * answer-with-video action opens the call screen, which answers the call with video both ways in the engine and
 * offers the full-screen video.
 */
@RunWith(RobolectricTestRunner::class)
class IncomingVideoCallJobTest {
    @Test
    fun incomingVideoCallIsAnsweredWithVideo() {
        val app = HomeScreens.context as Application
        val (incoming, ringing) = CallScreens.ringWithVideo()
        assertEquals(app.getString(R.string.notification_call_incoming_video), ringing.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val answers = ringing.actions.filter { shadowOf(it.actionIntent).isActivity }
        val (withoutVideo, withVideo) = answers.partition { it.title.toString() == app.getString(R.string.lbl_answer_audio_short) }
        assertEquals(1, withoutVideo.size)

        withVideo.single().actionIntent.send()
        HomeScreens.idle()
        val route = generateSequence { shadowOf(app).nextStartedActivity }.last { it.data?.toString()?.startsWith("task://call") == true }
        val screen = Robolectric.buildActivity(GuiScreenActivity::class.java, route).setup().get()
        HomeScreens.idle()
        val call = EngineCalls.find(incoming)!!
        assertEquals(Call.State.Established, call.state)
        assertTrue(call.desiredMedia.incomingVideoEnabled && call.desiredMedia.outgoingVideoEnabled)
        assertTrue(screen.findViewById<View>(R.id.full_screen_btn).isShown)
    }
}
