package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import cz.dorvezo.ali.JNI
import cz.dorvezo.cloudsoftphone.chime.calendar.data.CalendarEventsUpdate
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.calendar.data.LoginState
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ProviderState
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.util.InternalLiveData

import java.sql.SQLException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A single external calendar [provider][CalendarProviderInterface]
 * This provider internally manages pending event state after meeting scheduled via [onScheduleEvent].
 * Consumer can be notified with [onEventScheduled] once meeting scheduling succeeded/canceled and
 * [meeting link][ChimeCalendarEvent.meetingLink] is known.
 * The current state of the calendar is available via [getProviderState].
 * Provider can explicitly [logIn]/[logOut].
 * */
abstract class ExternalCalendarProvider(
    @field:JNI
    final override val calendarType: CalendarType,
    override var calendarsStateInfo: InternalLiveData<CalendarsStateInfo>?
) : CalendarProviderInterface {

    /**
     * Set by onScheduleEvent. It is cleared together with pendingEventCallback once the callback
     * has been given the outcome, or on release.
     */
    private var pendingEvent: ChimeCalendarEvent? = null
    private var pendingEventCallback: ((ChimeCalendarEvent?) -> Unit)? = null
    private val mainDispatcher: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private val observer: ExternalCalendarObserver
    /**
     * Serializes native queries: queryEvents and queryCalendars both hold it around their native
     * call on Dispatchers.Default.
     */
    @Volatile
    internal var mutex: Mutex = Mutex()

    /**
     * Throws for an unavailable calendar before anything is registered. The initial state is
     * published before the observer is attached.
     */
    init {
        if (!isAvailable()) {
            throw IllegalStateException("Can't create provider for unavailable calendar ${calendarType.name}")
        }
        updateState()
        observer = object : ExternalCalendarObserver {
            override fun onEventsUpdated(update: CalendarEventsUpdate) {
                checkPendingEventUpdate(update)
            }

            override fun onStateChanged(state: ProviderState) {
                updateState(state)
            }

            override fun getCalendarType(): CalendarType {
                return this@ExternalCalendarProvider.calendarType
            }
        }
        observeUpdates(observer)
    }

    companion object {
        private const val PENDING_EVENT_SELECTION = "id = ?"
    }

    /**
     * Queries events matching [selection] and passes them to [callback].
     * @param selection optional; each "?" in it is replaced in order by the values in [args].
     * @param args optional arguments to the selection.
     * @param callback The events found for the given [selection] and [args].
     * */
    override fun queryEvents(
        selection: String?,
        args: Array<String>?,
        callback: (List<ChimeCalendarEvent>) -> Unit
    ) {
        // Args are rewritten in place on the main thread. The native query then runs on
        // Dispatchers.Default under the mutex, and the callback runs back on Main.
        mainDispatcher.launch {

            // Arguments like <milliseconds>:date are converted to native timestamp values (see processArgs()).
            processArgs(args)
            val events = withContext(Dispatchers.Default) {
                mutex.withLock { queryEventsNative(parseSelection(selection, args)).toList() }
            }
            callback.invoke(events)
        }
    }

    /**
     * Retrieves calendars by querying calendars table with [selection], replacing each "?" in the selection
     * with the element in the [args] array.
     *
     * @param [selection] is optional,
     * Any question mark (?) will be replaced in the specified order by the values in the [args].
     *
     * @param [args] is optional as well.
     */
    override fun queryCalendars(
        selection: String?,
        args: Array<String>?,
        callback: (List<ChimeCalendar>) -> Unit
    ) {
        mainDispatcher.launch {
            processArgs(args)
            val calendars =
                withContext(Dispatchers.Default) {
                    mutex.withLock { queryCalendarsNative(parseSelection(selection, args)).toList() }
                }
            callback.invoke(calendars)
        }
    }

    override fun hasAccess(): Boolean {
        return getLoginState() == LoginState.LoggedIn
    }

    /**
     * A newly scheduled event replaces any pending one, and the previous callback receives null.
     */
    override fun onScheduleEvent(event: ChimeCalendarEvent) {
        // if there was a pending event we are obsolete
        pendingEvent = event
        pendingEventCallback?.invoke(null)
        pendingEventCallback = null
    }

    /**
     * The callback is kept only while an event is pending; otherwise it is never called. sync() is
     * called so that an events update can arrive and be matched in checkPendingEventUpdate.
     */
    override fun onEventScheduled(callback: (ChimeCalendarEvent?) -> Unit) {
        // NOOP no pending event
        if (pendingEvent != null) {
            pendingEventCallback = callback
            sync()
        }
    }

    override fun release() {
        calendarsStateInfo = null
        pendingEvent = null
        pendingEventCallback = null
        // The observer is unregistered only while the calendar is still available.
        if (isAvailable())
            cancelObserveUpdates(observer)
    }

    /**
     * Stores the [providerState] of this calendar type in [calendarsStateInfo], if set.
     * */
    private fun updateState(providerState: ProviderState = getProviderState()) {
        calendarsStateInfo?.updateValue {
            it.internal[calendarType] = providerState
        }
    }

    /**
     * Checks whether the recently updated events contain the pending event and notifies the pending callback.
     * */
    private fun checkPendingEventUpdate(update: CalendarEventsUpdate) {
        if (pendingEvent != null && pendingEventCallback != null) {
            // A failed update, or one with no events, ends the wait with null.
            if (!update.success || update.totalCount == 0) {
                pendingEventCallback?.invoke(null)
                pendingEvent = null
                pendingEventCallback = null
                return
            }

            val recentIDs = update.recentIds
            // One placeholder is added per recent id, so parseSelection gets exactly as many "?"
            // as args. With no recent ids the selection is empty and parseSelection returns "".
            val concatenatedSelection = StringBuilder().apply {
                recentIDs.forEach {
                    if (this.isNotEmpty()) this.append(" OR ")
                    this.append(PENDING_EVENT_SELECTION)
                }
            }.toString()
            queryEvents(concatenatedSelection, recentIDs) { recentEvents ->
                // check if the recent ones are the one we are waiting for
                val pending = pendingEvent ?: return@queryEvents
                val pendingZoomEvent =
                    recentEvents.firstOrNull { it.meetingLink == pending.meetingLink }
                pendingEventCallback?.invoke(pendingZoomEvent)
                pendingEvent = null
                pendingEventCallback = null
            }
        }
    }

    /**
     * Inlines args as quoted SQL literals, doubling single quotes: "title = ?" with ["O'Neil"]
     * gives "title = 'O''Neil'". Every '?' is replaced, even one inside a literal. Fewer args than
     * '?' throws SQLException, and extra args are ignored.
     */
    internal fun parseSelection(whereClause: String?, whereArgs: Array<String>?): String {
        if (whereClause.isNullOrEmpty())
            return ""
        val sb = StringBuilder()
        var argIndex = 0

        whereClause.forEach { c ->
            if (c == '?') {
                if (whereArgs == null || argIndex >= whereArgs.size) {
                    throw SQLException("Incomplete query arguments.")
                }
                sb.append('\'').append(whereArgs[argIndex++].replace("'", "''")).append('\'')
            } else {
                sb.append(c)
            }
        }

        return sb.toString()
    }

    /**
     * Processing the whereArgs for the query.
     * * Performs additional actions if required.
     * * (At the moment only converting <milliseconds>:date arguments to timestamp values)
     * */
    private fun processArgs(whereArgs: Array<String>?) {
        if (whereArgs.isNullOrEmpty())
            return

        // Only arguments made of digits followed by ":date" are rewritten. For example,
        // "60000:date" becomes Timestamp.fromMilliseconds(60000).value as text. Other arguments,
        // including negative numbers, are left unchanged.
        whereArgs.forEachIndexed { index, argument ->
            val posData = argument.matches("[0-9]*:date".toRegex())
            if (posData) {
                val offset = argument.replace(":date", "").toLong()
                val time = Timestamp.fromMilliseconds(offset)
                whereArgs[index] = time.value.toString()
            }
        }
    }

    @JNI
    external fun logIn()

    /**
     * Checks if a request is pending.
     */
    @JNI
    external fun isRequestPending(): Boolean

    @JNI
    external fun logOut()

    /*-----------------------------*
    * -- JNI helper functions -- *
    * ---------------------------*/
    @JNI
    internal external fun queryEventsNative(whereClause: String): Array<ChimeCalendarEvent>

    @JNI
    internal external fun queryCalendarsNative(whereClause: String): Array<ChimeCalendar>

    @JNI
    external fun getLoginState(): LoginState

    /**
     *  Return the current state of the provider.
     */

    @JNI
    external fun getProviderState(): ProviderState

    @JNI
    external fun sync()

    @JNI
    private external fun observeUpdates(observer: ExternalCalendarObserver)

    /**
     * Do not observe updates anymore.
     */
    @JNI
    private external fun cancelObserveUpdates(observer: ExternalCalendarObserver)

    @JNI
    protected external fun isAvailable(): Boolean
}
