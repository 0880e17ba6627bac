package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import android.content.Intent
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ProviderState
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.util.InternalLiveData
import java.util.Date

/**
 * Stand-in for the Google calendar account. The sign-in service is not part of this build, so the
 * provider always reports itself as not signed in: it grants no access, finds no events or
 * calendars and offers no calendar app.
 */
class GoogleCalendarProvider(
    override var calendarsStateInfo: InternalLiveData<CalendarsStateInfo>?
) : CalendarProviderInterface {

    override val calendarType: CalendarType = CalendarType.Google

    init {
        publishState()
    }

    private fun publishState() {
        val info = calendarsStateInfo ?: return
        val value = info.value ?: CalendarsStateInfo()
        value.internal[calendarType] = ProviderState.SignedOut
        info.value = value
    }

    /**
     * Sign-in is not available; the state is published again so observers see it unchanged.
     */
    fun requestPermission(launcher: PermissionRequestLauncher) {
        publishState()
    }

    override fun queryEvents(
        selection: String?,
        args: Array<String>?,
        callback: (List<ChimeCalendarEvent>) -> Unit
    ) = callback(emptyList())

    override fun queryCalendars(
        selection: String?,
        args: Array<String>?,
        callback: (List<ChimeCalendar>) -> Unit
    ) = callback(emptyList())

    override fun hasAccess(): Boolean = false

    override fun hasUI(): Boolean = false

    override fun onScheduleEvent(event: ChimeCalendarEvent) {}

    /**
     * Nothing can be scheduled here, so the callback learns at once that no event was stored.
     */
    override fun onEventScheduled(callback: (ChimeCalendarEvent?) -> Unit) = callback(null)

    override fun getEventIntent(event: ChimeCalendarEvent): Intent? = null

    override fun getCalendarIntent(date: Date): Intent? = null

    override fun release() {
        calendarsStateInfo = null
    }
}
