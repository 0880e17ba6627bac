package cz.dorvezo.cloudsoftphone.chime

import android.content.ContentUris
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Scheduling a meeting: a room's schedule button on the Meetings page opens the schedule screen (route
 * ChimeMeetingSchedule), which reads the room from the meetings server and starts the form with that room chosen and
 * its name as the event title. With the user's Google calendar chosen, the picked start and end, Next and Next open
 * the calendar app's new-event screen with the event; once the app has stored it, the screen shows the success page,
 * whose review button opens the stored event in the calendar app.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingScheduleJobTest {
    @Test
    fun aRoomIsScheduledInTheCalendar() = MeetingsServer().start().use { server ->
        val calendarId = DeviceCalendar.setUp()
        val (activity, screen) = DeviceCalendar.openSchedule(server) {
            server.meetings.single().put("name", "Daily standup") // renamed on the server since the list was read
        }
        val form = { screen.viewMvx.rootView }
        assertEquals("Daily standup", form().findViewById<TextView>(R.id.select_room_view).text.toString())
        assertEquals("Team standup", form().findViewById<TextView>(R.id.event_title_view).text.toString())

        val start = DeviceCalendar.tomorrowAt(10, 0)
        val end = DeviceCalendar.tomorrowAt(10, 45)
        DeviceCalendar.schedule(screen, start, end)
        ConferencingScreens.await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val insert = DeviceCalendar.closeNewEvent(activity, storeIn = calendarId)
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals(DeviceCalendar.APP, insert.`package`)
        assertEquals(DeviceCalendar.ACCOUNT, insert.getStringExtra(CalendarContract.Events.OWNER_ACCOUNT))

        val done = { form().findViewById<View>(R.id.chime_schedule_meeting_complete_layout).isVisible }
        ConferencingScreens.await(done)
        assertTrue("success page", done())
        val stored = activity.contentResolver.query(CalendarContract.Events.CONTENT_URI,
            arrayOf(CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND),
            "${CalendarContract.Events.OWNER_ACCOUNT} = ?", arrayOf(DeviceCalendar.ACCOUNT), null)!!.use {
            assertEquals(1, it.count); it.moveToFirst()
            assertEquals("Team standup", it.getString(1))
            assertTrue(it.getString(2), it.getString(2).contains("Id: 7001") && it.getString(2).contains("Daily standup"))
            assertEquals(start.timeInMillis, it.getLong(3))
            assertEquals(end.timeInMillis, it.getLong(4))
            it.getLong(0)
        }

        form().findViewById<View>(R.id.review_button).performClick()
        val shown = ConferencingScreens.awaitValue {
            generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
        }
        assertEquals(DeviceCalendar.APP, shown.`package`)
        assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, stored), shown.data)
    }
}
