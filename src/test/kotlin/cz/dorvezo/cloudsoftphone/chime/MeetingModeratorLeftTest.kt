/*
 * Joins a moderator-required room through the meetings server, builds the meeting screen from the
 * route the join produced, and feeds attendee join and leave events straight into the controller's
 * Chime session. The private wait helper moves the main looper's clock forward, so the
 * controller's delayed end of the meeting can fire without real waiting.
 */
package cz.dorvezo.cloudsoftphone.chime

import android.os.Looper
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.session.DefaultMeetingSession
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.cloudsoftphone.chime.role.UserRole
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A meeting that needs a moderator: when its moderator leaves, the meeting ends five minutes later unless a
 * moderator joins again in the meantime.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingModeratorLeftTest {
    @Test
    fun theMeetingEndsFiveMinutesAfterTheLastModeratorLeft() = MeetingsServer().start().use { server ->
        val moderator = JSONObject().put("attendeeId", "attendee-7006-9").put("externalUserId", "u-99#attendee-7006-9")
            .put("displayName", "Mod Erator")
        server.meetings += JSONObject().put("id", 7006).put("version", 1).put("name", "Review").put("moderatorRequired", true)
            .put("moderators", JSONArray().put(JSONObject().put("id", "u-99").put("displayName", "Mod Erator")))
        // The server lists the moderator as already present in room 7006.
        server.present[7006] = java.util.Collections.synchronizedList(mutableListOf(moderator))
        ConferencingScreens.clickJoin(server)
        val meeting = Robolectric.buildActivity(GuiScreenActivity::class.java, ConferencingScreens.awaitMeetingRoute()).setup().get()
        val controller = MeetingController.instance
        val session = controller.meetingModel.meetingSession as DefaultMeetingSession
        val info = AttendeeInfo(moderator.getString("attendeeId"), moderator.getString("externalUserId"))
        // The session is told the moderator joined; the next lines wait for the controller to list
        // them and check their role.
        session.remoteAttendeesJoined(info)
        ConferencingScreens.await { controller.getModerators().isNotEmpty() }
        assertEquals(UserRole.MODERATOR, controller.getAttendeeById("attendee-7006-9")?.role)

        session.remoteAttendeesLeft(info)
        // Four minutes after leaving, the moderator returns, one minute before the end would be
        // due.
        wait(Duration.ofMinutes(4))
        session.remoteAttendeesJoined(info) // back in time
        // Five more minutes, 9 after the first leave, with the meeting still on, show that the
        // return stopped the countdown instead of only delaying it.
        wait(Duration.ofMinutes(5))
        assertEquals(true, controller.isInMeeting().value)

        session.remoteAttendeesLeft(info)
        // With no return this time, five minutes are enough to end the meeting and finish its
        // screen.
        wait(Duration.ofMinutes(5))
        assertEquals(false, controller.isInMeeting().value)
        assertTrue(meeting.isFinishing)
    }

    /**
     * HomeScreens.idle runs on both sides of idleFor, so work posted by the events just sent is
     * queued before the clock moves, and work the timer starts is run before the asserts.
     */
    private fun wait(time: Duration) {
        HomeScreens.idle()
        shadowOf(Looper.getMainLooper()).idleFor(time)
        HomeScreens.idle()
    }
}
