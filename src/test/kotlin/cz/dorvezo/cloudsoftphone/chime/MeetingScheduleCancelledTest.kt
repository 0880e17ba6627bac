package cz.dorvezo.cloudsoftphone.chime

import android.view.View
import androidx.core.view.isVisible
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The user backs out of the calendar app's new-event screen: the calendar holds only the room's earlier event, which
 * is not taken for the new one, so no success page shows.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingScheduleCancelledTest {
    @Test
    fun aCancelledEventIsNotReportedScheduled() = MeetingsServer().start().use { server ->
        val calendarId = DeviceCalendar.setUp()
        DeviceCalendar.add(calendarId, "Team standup", "Id: 7001", DeviceCalendar.tomorrowAt(8, 0).timeInMillis,
            DeviceCalendar.tomorrowAt(8, 30).timeInMillis)
        val (activity, screen) = DeviceCalendar.openSchedule(server)
        DeviceCalendar.schedule(screen, DeviceCalendar.tomorrowAt(10, 0), DeviceCalendar.tomorrowAt(10, 45))
        ConferencingScreens.await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        DeviceCalendar.closeNewEvent(activity, storeIn = null)
        ConferencingScreens.await { false } // the calendar is given time to answer
        assertFalse(screen.viewMvx.rootView.findViewById<View>(R.id.chime_schedule_meeting_complete_layout).isVisible)
        assertEquals(listOf("Team standup"), DeviceCalendar.titles())
    }
}
