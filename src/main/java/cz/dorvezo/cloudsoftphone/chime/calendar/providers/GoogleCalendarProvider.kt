package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ProviderState
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.util.InternalLiveData
import cz.dorvezo.util.Permissions
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The calendars of the device's accounts, read and written through the system calendar provider
 * ([CalendarContract]) once the calendar permission is granted; "signing in" is asking for that
 * permission. Selections use the Chime column names of [ChimeCalendarContract], and "<ms>:date"
 * arguments are epoch milliseconds, as the calendar provider stores its times. New events are
 * added in the Google calendar app; the one it stored is then looked up by its meeting link among
 * the events of the account that were not there before.
 */
class GoogleCalendarProvider(
    override var calendarsStateInfo: InternalLiveData<CalendarsStateInfo>?
) : CalendarProviderInterface {

    override val calendarType: CalendarType = CalendarType.Google

    private val mainDispatcher = CoroutineScope(Dispatchers.Main)
    private val resolver get() = AndroidUtil.getApplicationContext().contentResolver

    private var pendingEvent: ChimeCalendarEvent? = null
    /** Ids of the account's events when [pendingEvent] was handed to the calendar app. */
    private var knownEventIds: Set<String>? = null

    init {
        publishState()
    }

    private fun publishState() {
        calendarsStateInfo?.updateValue {
            it.internal[calendarType] = if (hasAccess()) ProviderState.SignedIn else ProviderState.SignedOut
        }
    }

    /**
     * Asks for the calendar permission; the state is published again with the answer.
     */
    fun requestPermission(launcher: PermissionRequestLauncher) {
        Permissions.CALENDAR.request(launcher) { publishState() }
    }

    override fun queryEvents(
        selection: String?,
        args: Array<String>?,
        callback: (List<ChimeCalendarEvent>) -> Unit
    ) {
        mainDispatcher.launch { callback(queryEventsNow(selection, args)) }
    }

    override fun queryCalendars(
        selection: String?,
        args: Array<String>?,
        callback: (List<ChimeCalendar>) -> Unit
    ) {
        mainDispatcher.launch {
            val calendars = withContext(Dispatchers.IO) {
                query(
                    CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                    selection?.let { ChimeCalendarContract.Calendars.convertSelectionToNative(it) }, args
                ) {
                    ChimeCalendar(id = it.getString(0), name = it.getString(1), ownerAccount = it.getString(2))
                        .apply { calendarType = this@GoogleCalendarProvider.calendarType }
                }
            }
            callback(calendars)
        }
    }

    private suspend fun queryEventsNow(selection: String?, args: Array<String>?): List<ChimeCalendarEvent> =
        withContext(Dispatchers.IO) { eventsNow(selection, args) }

    private fun eventsNow(selection: String?, args: Array<String>?): List<ChimeCalendarEvent> =
        query(
            CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION,
            selection?.let { ChimeCalendarContract.Events.convertSelectionToNative(it) },
            args?.map { if (it.matches(DATE_ARG)) it.removeSuffix(DATE_SUFFIX) else it }?.toTypedArray()
        ) {
            ChimeCalendarEvent(
                id = it.getString(0), calendarId = it.getString(1), ownerAccount = it.getString(2).orEmpty(),
                title = it.getString(3), description = it.getString(4),
                eventStartDate = Date(it.getLong(5)), eventEndDate = Date(it.getLong(6)),
            )
        }

    private fun <T> query(uri: Uri, projection: Array<String>, selection: String?, args: Array<String>?, row: (Cursor) -> T): List<T> {
        if (!hasAccess()) return emptyList()
        return resolver.query(uri, projection, selection, args, null)?.use { cursor ->
            generateSequence { if (cursor.moveToNext()) row(cursor) else null }.toList()
        }.orEmpty()
    }

    private fun accountEventIds(account: String): Set<String> =
        eventsNow(ACCOUNT_SELECTION, arrayOf(account)).map { it.id }.toSet()

    override fun hasAccess(): Boolean = Permissions.CALENDAR.isGranted(AndroidUtil.getApplicationContext())

    override fun hasUI(): Boolean {
        val intent = Intent().setPackage(UI_SUPPORT_PACKAGE)
        return AndroidUtil.getApplicationContext().packageManager
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
    }

    /**
     * A newly scheduled event replaces any pending one.
     */
    override fun onScheduleEvent(event: ChimeCalendarEvent) {
        pendingEvent = event
        // Read at once, before the calendar app that was just started can store the new event.
        knownEventIds = accountEventIds(event.ownerAccount)
    }

    /**
     * [callback] gets the account's new event with the pending event's meeting link, or null when
     * the calendar app stored none (or nothing was pending).
     */
    override fun onEventScheduled(callback: (ChimeCalendarEvent?) -> Unit) {
        val event = pendingEvent
        val known = knownEventIds
        pendingEvent = null
        knownEventIds = null
        if (event == null || known == null) return callback(null)
        mainDispatcher.launch {
            val stored = queryEventsNow(ACCOUNT_SELECTION, arrayOf(event.ownerAccount))
                .firstOrNull { it.id !in known && it.meetingLink == event.meetingLink }
            callback(stored)
        }
    }

    /**
     * An event without an id opens the app's new-event screen, a stored one is shown; null
     * without the app.
     */
    override fun getEventIntent(event: ChimeCalendarEvent): Intent? {
        if (!hasUI()) return null
        return if (event.id.isEmpty()) {
            Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI).setPackage(UI_SUPPORT_PACKAGE)
        } else {
            Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id.toLong()))
                .setPackage(UI_SUPPORT_PACKAGE)
        }
    }

    override fun getCalendarIntent(date: Date): Intent? {
        if (!hasUI()) return null
        val builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time")
        ContentUris.appendId(builder, date.time)
        return Intent(Intent.ACTION_VIEW, builder.build()).setPackage(UI_SUPPORT_PACKAGE)
    }

    override fun release() {
        calendarsStateInfo = null
        pendingEvent = null
        knownEventIds = null
    }

    companion object {
        private const val UI_SUPPORT_PACKAGE = "com.google.android.calendar"
        private const val DATE_SUFFIX = ":date"
        private val DATE_ARG = "[0-9]*$DATE_SUFFIX".toRegex()
        private const val ACCOUNT_SELECTION = "ownerAccount = ?"

        private val CALENDAR_PROJECTION = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
        )

        private val EVENT_PROJECTION = arrayOf(
            CalendarContract.Events._ID,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.OWNER_ACCOUNT,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
        )
    }
}
