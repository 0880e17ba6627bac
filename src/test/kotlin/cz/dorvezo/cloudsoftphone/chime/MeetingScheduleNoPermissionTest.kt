package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.build.server.MeetingsServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Without the calendar permission the chosen calendar can't be read: confirming the meeting opens no calendar app and
 * stores nothing.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingScheduleNoPermissionTest {
    @Test
    fun withoutThePermissionNothingIsScheduled() = MeetingsServer().start().use { server ->
        DeviceCalendar.setUp(granted = false)
        val (activity, screen) = DeviceCalendar.openSchedule(server)
        DeviceCalendar.schedule(screen, DeviceCalendar.tomorrowAt(10, 0), DeviceCalendar.tomorrowAt(10, 45))
        ConferencingScreens.await { false } // the calendar is given time to answer
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult())
        assertEquals(emptyList<String>(), DeviceCalendar.titles())
    }
}
