package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import android.content.Intent
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.util.InternalLiveData
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * One calendar source of a [CalendarType]. It answers event and calendar queries, builds the
 * intents that open its own calendar app, and publishes its state into [calendarsStateInfo].
 */
interface CalendarProviderInterface {
    val calendarType: CalendarType

    /**
     * Where the provider publishes its state; null once released.
     */
    var calendarsStateInfo: InternalLiveData<CalendarsStateInfo>?

    /**
     * Events matching [selection], where each "?" is replaced in order by [args].
     */
    fun queryEvents(selection: String?, args: Array<String>?, callback: (List<ChimeCalendarEvent>) -> Unit)

    fun queryCalendars(selection: String?, args: Array<String>?, callback: (List<ChimeCalendar>) -> Unit)

    suspend fun queryEvents(selection: String?, args: Array<String>?): List<ChimeCalendarEvent> =
        suspendCoroutine { continuation -> queryEvents(selection, args) { continuation.resume(it) } }

    suspend fun queryCalendars(selection: String?, args: Array<String>?): List<ChimeCalendar> =
        suspendCoroutine { continuation -> queryCalendars(selection, args) { continuation.resume(it) } }

    fun hasAccess(): Boolean

    /**
     * True when the provider's own calendar app is installed to show and edit events.
     */
    fun hasUI(): Boolean

    /**
     * Marks [event] as being scheduled in the provider's app.
     */
    fun onScheduleEvent(event: ChimeCalendarEvent)

    /**
     * [callback] gets the event as stored once scheduling finished, or null when it was dropped.
     */
    fun onEventScheduled(callback: (ChimeCalendarEvent?) -> Unit)

    fun getEventIntent(event: ChimeCalendarEvent): Intent?

    fun getCalendarIntent(date: Date): Intent?

    fun release()
}
