package cz.dorvezo.cloudsoftphone.chime.calendar

import androidx.lifecycle.LiveData
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.CalendarsStateInfo
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Calendar events and calendars of all the user's calendar providers together. A null or empty
 * ownerAccount queries every account.
 */
interface ChimeCalendarProvider {
    fun getCalendarsInfo(): LiveData<CalendarsStateInfo>

    fun getEventsWithinDates(
        ownerAccount: String?,
        dateStart: Date,
        dateEnd: Date,
        callback: (List<ChimeCalendarEvent>) -> Unit
    )

    fun getCurrentlyRunningEvents(ownerAccount: String?, callback: (List<ChimeCalendarEvent>) -> Unit)

    /**
     * Events overlapping the range from dateStart to dateEnd.
     */
    fun getOverlapEvents(dateStart: Date, dateEnd: Date, callback: (List<ChimeCalendarEvent>) -> Unit)

    /**
     * Events ending at most toleranceMillis before dateStart or starting at most toleranceMillis
     * after dateEnd.
     */
    fun getCloseTogetherEvents(
        dateStart: Date,
        dateEnd: Date,
        toleranceMillis: Long,
        callback: (List<ChimeCalendarEvent>) -> Unit
    )

    fun getUserCalendars(callback: (List<ChimeCalendar>) -> Unit)

    /**
     * The first calendar owned by [account], or null.
     */
    fun findCalendar(account: String, callback: (ChimeCalendar?) -> Unit)

    fun getUIInterface(): ChimeCalendarUI

    suspend fun findCalendar(account: String): ChimeCalendar? =
        suspendCancellableCoroutine { continuation -> findCalendar(account) { continuation.resume(it) } }

    suspend fun getUserCalendars(): List<ChimeCalendar> =
        suspendCancellableCoroutine { continuation -> getUserCalendars { continuation.resume(it) } }
}
