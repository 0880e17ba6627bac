package cz.dorvezo.cloudsoftphone.chime

import android.app.Application
import android.app.TimePickerDialog
import android.view.View
import androidx.core.view.isVisible
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The calendar app is not installed: the new-event screen can't be opened (as on a device, an intent nothing handles
 * fails), so the wait ends, no event is stored and no success page shows.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingScheduleNoCalendarAppTest {
    @Test
    fun withoutTheCalendarAppNothingIsStored() = MeetingsServer().start().use { server ->
        DeviceCalendar.setUp(calendarApp = false)
        val (activity, screen) = DeviceCalendar.openSchedule(server)
        shadowOf(HomeScreens.context as Application).checkActivities(true)
        DeviceCalendar.schedule(screen, DeviceCalendar.tomorrowAt(10, 0), DeviceCalendar.tomorrowAt(10, 45))
        val progress = { ShadowDialog.getLatestDialog().takeIf { it !is TimePickerDialog } } // the wait shown on Next
        ConferencingScreens.await { progress()?.isShowing == false }
        assertFalse("the wait ends", progress()!!.isShowing)
        assertFalse(screen.viewMvx.rootView.findViewById<View>(R.id.chime_schedule_meeting_complete_layout).isVisible)
        assertEquals(emptyList<String>(), DeviceCalendar.titles())
    }
}
