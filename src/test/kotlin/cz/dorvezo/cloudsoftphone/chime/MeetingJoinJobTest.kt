package cz.dorvezo.cloudsoftphone.chime

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Joining a meeting: on a phone with a microphone, a camera and a speaker, the join button of a room on the
 * conferencing tab's Meetings page asks the meetings server to join; the meeting screen opens with the user as its
 * attendee (named from the join answer). The mic button mutes the session (which reports the user muted), the
 * picture-in-picture window's mute action unmutes it; Leave in the end-meeting sheet ends the session and closes the
 * screen, after which that action does nothing.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingJoinJobTest {
    @Test
    fun joinMuteAndLeave() = MeetingsServer().start().use { server ->
        server.meetings += JSONObject().put("id", 7001).put("version", 1).put("name", "Team standup")
        ConferencingScreens.clickJoin(server)
        val meeting = Robolectric.buildActivity(GuiScreenActivity::class.java, ConferencingScreens.awaitMeetingRoute()).setup().get()
        HomeScreens.idle()
        val name = ConferencingScreens.awaitValue { attendeeNames(meeting).takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Alice Wonder"), name)

        val controller = MeetingController.instance
        meeting.findViewById<View>(R.id.mic_button).performClick()
        HomeScreens.idle()
        assertEquals(true, controller.isMicMuted().value)
        assertEquals(true, controller.selfAttendee?.isMuted) // the session reported the user muted
        val pipMute = { ChimePictureInPictureActionReceiver.createRemoteActions(meeting, false, true, false)[1].actionIntent }
        pipMute().send() // the picture-in-picture window's mute action, to its receiver
        HomeScreens.idle()
        assertEquals(false, controller.selfAttendee?.isMuted)

        val screen = HomeScreens.screens(meeting).filterIsInstance<MeetingActivity>().single()
        meeting.findViewById<View>(R.id.end_meeting_button).performClick()
        HomeScreens.idle()
        val sheet = screen.supportFragmentManager.findFragmentByTag("LeaveMeetingFragment")!!
        sheet.requireView().findViewById<View>(R.id.leave_meeting_view).performClick()
        HomeScreens.idle()
        assertEquals(false, controller.isInMeeting().value)
        assertTrue(meeting.isFinishing)
        pipMute().send() // a tap left over in a closed picture-in-picture window does nothing
        HomeScreens.idle()
        assertEquals(false, controller.isMicMuted().value)
    }

    private fun attendeeNames(activity: GuiScreenActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.attendees_view) ?: return emptyList()
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.name_view)?.text?.toString() }
    }
}
