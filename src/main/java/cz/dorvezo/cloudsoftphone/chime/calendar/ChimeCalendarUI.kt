package cz.dorvezo.cloudsoftphone.chime.calendar

import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.contact.CalendarType
import java.util.Date

/**
 * Opens the calendar apps behind the calendar providers.
 */
interface ChimeCalendarUI {
    fun isUIAvailable(calendarType: CalendarType): Boolean

    /**
     * Opens the calendar app to add [event]; [callback] gets the stored event, or null when it was
     * not scheduled.
     */
    fun scheduleEvent(event: ChimeCalendarEvent, callback: (ChimeCalendarEvent?) -> Unit)

    fun openEvent(event: ChimeCalendarEvent)

    fun openCalendar(account: String, date: Date)
}
