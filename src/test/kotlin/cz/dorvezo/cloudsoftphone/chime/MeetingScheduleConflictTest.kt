/*
 * Fills a device calendar with three events for tomorrow, opens the schedule screen against a
 * meetings server and picks 10:00 to 10:45. The test reads the conflict dialog's two lists, checks
 * that no calendar activity starts while the dialog is up, then clicks Confirm and expects the
 * insert intent.
 */
package cz.dorvezo.cloudsoftphone.chime

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Scheduling into a busy calendar: an event overlapping the meeting is listed as a conflict, one starting within 15
 * minutes after it as close together, an event later that day in neither; Confirm in that dialog schedules anyway.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingScheduleConflictTest {
    @Test
    fun conflictsAreShownAndConfirmSchedulesAnyway() = MeetingsServer().start().use { server ->
        val calendarId = DeviceCalendar.setUp()
        // Turns an hour and minute tomorrow into epoch milliseconds for the calendar rows.
        val at = { h: Int, m: Int -> DeviceCalendar.tomorrowAt(h, m).timeInMillis }
        // Dentist, 10:30 to 11:30, overlaps the 10:00 to 10:45 meeting.
        DeviceCalendar.add(calendarId, "Dentist", null, at(10, 30), at(11, 30))
        // Lunch starts at 11:00, 15 minutes after the meeting's 10:45 end, the edge of the
        // close-together window.
        DeviceCalendar.add(calendarId, "Lunch", null, at(11, 0), at(11, 30))
        // Gym at 17:00 is hours after the meeting, so it belongs in neither list.
        DeviceCalendar.add(calendarId, "Gym", null, at(17, 0), at(18, 0))
        val (activity, screen) = DeviceCalendar.openSchedule(server)
        DeviceCalendar.schedule(screen, DeviceCalendar.tomorrowAt(10, 0), DeviceCalendar.tomorrowAt(10, 45))

        val dialog = ConferencingScreens.awaitValue { ShadowDialog.getLatestDialog() as? AlertDialog }
        val conflicts = dialog.findViewById<TextView>(R.id.conflicts_list)!!.text.toString()
        val closeTogether = dialog.findViewById<TextView>(R.id.close_together_list)!!.text.toString()
        // Ending with the title and holding no line break means the list shows exactly one line,
        // whatever label comes before the title.
        assertTrue(conflicts, conflicts.endsWith("Dentist") && "\n" !in conflicts)
        assertTrue(closeTogether, closeTogether.endsWith("Lunch") && "\n" !in closeTogether)
        // Peeking leaves the queue untouched; no activity has been started while the dialog waits.
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult())

        dialog.findViewById<TextView>(R.id.confirm_button)!!.performClick()
        ConferencingScreens.await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // This call takes the started intent off the queue, unlike the peek before it.
        assertEquals(Intent.ACTION_INSERT, shadowOf(activity).nextStartedActivityForResult.intent.action)
        assertFalse(dialog.isShowing)
    }
}
