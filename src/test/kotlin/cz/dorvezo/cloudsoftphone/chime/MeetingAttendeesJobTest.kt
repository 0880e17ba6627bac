package cz.dorvezo.cloudsoftphone.chime

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.session.DefaultMeetingSession
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Other attendees of a joined meeting: while the user is in the meeting, the media service reports a second
 * attendee joined; the meeting screen asks the meetings server for the newcomer's name and lists them beside the
 * user. When the service reports them gone, the list holds the user alone again.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingAttendeesJobTest {
    @Test
    fun aSecondAttendeeJoinsAndLeaves() = MeetingsServer().start().use { server ->
        server.meetings += JSONObject().put("id", 7004).put("version", 1).put("name", "Design sync")
        ConferencingScreens.clickJoin(server)
        val meeting = Robolectric.buildActivity(GuiScreenActivity::class.java, ConferencingScreens.awaitMeetingRoute()).setup().get()
        ConferencingScreens.awaitValue { attendeeNames(meeting).takeIf { it.isNotEmpty() } }

        // the far side: Bob is present at the meetings server, and the media service reports him joined
        val bob = JSONObject().put("attendeeId", "attendee-7004-9").put("externalUserId", "u-42#attendee-7004-9")
            .put("displayName", "Bob Builder")
        server.present.getValue(7004) += bob
        val session = MeetingController.instance.meetingModel.meetingSession as DefaultMeetingSession
        val info = AttendeeInfo(bob.getString("attendeeId"), bob.getString("externalUserId"))
        session.remoteAttendeesJoined(info)
        ConferencingScreens.await { "Bob Builder" in attendeeNames(meeting) }
        assertEquals(setOf("Alice Wonder", "Bob Builder"), attendeeNames(meeting).toSet())

        session.remoteAttendeesLeft(info)
        ConferencingScreens.await { attendeeNames(meeting).size == 1 }
        assertEquals(listOf("Alice Wonder"), attendeeNames(meeting))
    }

    private fun attendeeNames(activity: GuiScreenActivity): List<String> {
        HomeScreens.idle()
        val list = activity.findViewById<RecyclerView>(R.id.attendees_view) ?: return emptyList()
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.name_view)?.text?.toString() }
    }
}
