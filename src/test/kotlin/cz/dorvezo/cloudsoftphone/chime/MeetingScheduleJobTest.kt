package cz.dorvezo.cloudsoftphone.chime

import android.view.View
import android.widget.TextView
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J24 scheduling a meeting: a room's schedule button on the Meetings page opens the schedule screen (route
 * ChimeMeetingSchedule), which reads the room from the meetings server and starts the form with that room chosen and
 * its name as the event title.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingScheduleJobTest {
    @Test
    fun theScheduleScreenStartsWithTheRoom() = MeetingsServer().start().use { server ->
        server.meetings += JSONObject().put("id", 7001).put("version", 1).put("name", "Team standup")
        val activity = ConferencingScreens.openHome(server.address)
        val chime = ConferencingScreens.tab(activity)
        ConferencingScreens.page(chime, R.id.meetings)
        ConferencingScreens.awaitFirstRow(chime, "Team standup")
        server.meetings.single().put("name", "Daily standup") // renamed on the server since the list was read
        ConferencingScreens.firstRow(chime)!!.findViewById<View>(R.id.schedule_meeting_view).performClick()
        val room = { activity.findViewById<TextView?>(R.id.select_room_view)?.text?.toString() }
        ConferencingScreens.await { room() == "Daily standup" }
        assertTrue(HomeScreens.screens(activity).toString(), HomeScreens.screens(activity).any { it is MeetingScheduleActivity })
        assertEquals("Daily standup", room()) // the room as the server has it now
        assertEquals("Team standup", activity.findViewById<TextView>(R.id.event_title_view).text.toString())
    }
}
