/*
 * Shows the user's upcoming calendar meetings and forwards account and meeting requests for a home
 * screen. Construction and every lifecycle-owner change fetch a calendar provider. ON_CREATE
 * registers forever-observers, ON_RESUME and calendar-state changes trigger a refresh, and
 * ON_DESTROY removes the observers and cancels the coroutine scope. A refresh resolves the stored
 * calendar account, fetches events starting within the next day plus those already running, keeps
 * meeting events and refills the live list in place. The list's observer then sets a timer that
 * refreshes again at the earliest event start.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.cloudsoftphone.chime.ChimeCalendarProviderService
import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarProvider
import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarUI
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.CalendarsStateInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeAccount
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.preferences.CloudphonePreferences
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.InternalLiveData
import cz.dorvezo.util.ToastUtil

import java.util.Calendar
import java.util.Date

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChimeHomePresenter(lifecycleOwner: LifecycleOwner) : BaseObservablePresenterMvx<ChimeHomePresenter.Listener>() {

    /**
     * Every fetch and timed refresh is launched here on the main thread, so cancelling this scope
     * on ON_DESTROY stops them together.
     */
    private val mainDispatcher = CoroutineScope(Dispatchers.Main)
    private var upcomingEventsUpdateJob: Job? = null
    private var calendarProvider: ChimeCalendarProvider? = null
    private val meetingHandler: ChimeMeetingHandler = ChimeMeetingHandler.getInstance()
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, added to the current time to form the end of the fetch
     * window.
     */
    private val upcomingEventsTolerance = 1000 * 60 * 60 * 24L // 1 day
    private val preferences =
        AndroidUtil.getApplicationContext().getSharedPreferences("calendar", Context.MODE_PRIVATE)

    /**
     * Seeded with a mutable list because updateUpcomingEvents casts the held value back to
     * MutableList and edits that same instance.
     */
    private val upcomingEventsData =
        InternalLiveData<List<ChimeCalendarEvent>>(mutableListOf())
    val upcomingEvents: LiveData<List<ChimeCalendarEvent>> get() = upcomingEventsData

    /**
     * Each change to the event list restarts the timer for the next refresh.
     */
    private val scheduleUpdateEventsObserver = Observer<List<ChimeCalendarEvent>> {
        scheduleUpcomingEventsUpdate()
    }

    /**
     * A change in calendar state, such as a permission or account change reported by the provider,
     * triggers a fresh fetch.
     */
    private val updateEventsObserver = Observer<CalendarsStateInfo> {
        updateUpcomingEvents()
    }

    /**
     * The non-null assertions rely on init having run updateLifecycleOwner, which either sets
     * calendarProvider or throws.
     */
    val calendarsInfo: LiveData<CalendarsStateInfo>
        get() = calendarProvider!!.getCalendarsInfo()

    val calendarUI: ChimeCalendarUI
        get() = calendarProvider!!.getUIInterface()

    init {
        updateLifecycleOwner(lifecycleOwner)
    }


    /**
     * The provider is assigned before the base class takes the new owner. If no provider is
     * available, the method throws, and the owner is never handed on.
     */
    override fun updateLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        val providers: ChimeCalendarProviders? = Embryo.getService(ChimeCalendarProviderService::class.java)
            .createChimeProviderInferface(lifecycleOwner)
        if (providers == null) {
            throw IllegalStateException("Chime calendar is not available")
        }
        calendarProvider = providers
        super.updateLifecycleOwner(lifecycleOwner)
    }

    override fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {

        when (event) {
            Lifecycle.Event.ON_RESUME -> updateUpcomingEvents()
            Lifecycle.Event.ON_CREATE -> {
                upcomingEventsData.observeForever(scheduleUpdateEventsObserver)
                calendarProvider!!.getCalendarsInfo().observeForever(updateEventsObserver)
            }
            Lifecycle.Event.ON_DESTROY -> {
                upcomingEventsData.removeObserver(scheduleUpdateEventsObserver)
                calendarProvider!!.getCalendarsInfo().removeObserver(updateEventsObserver)
                // Cancels any pending refresh timer and any fetch still in flight.
                mainDispatcher.cancel()
            }
            else -> {}
        }
    }

    /**
     * A missing key reads as the empty default, for which getStoredCalendar falls back to the first calendar.
     */
    private val storedCalendarAccount: String? get() = preferences.getString("calendar_key", "")

    /**
     * Returns the calendar matching the stored account if one is found. Otherwise it takes the
     * first user calendar and stores its ownerAccount, or null when there are none, so later calls
     * find it directly.
     */
    suspend fun getStoredCalendar(): ChimeCalendar? {
        val calendar = storedCalendarAccount?.let { calendarProvider!!.findCalendar(it) }
        return if (calendar != null) {
            calendar
        } else {
            val calendars = calendarProvider!!.getUserCalendars()
            val default = calendars.firstOrNull()
            with(preferences.edit()) {
                putString("calendar_key", default?.ownerAccount)
                apply()
            }
            default
        }
    }

    /**
     * Any earlier timer is cancelled first, so at most one refresh is pending. An empty list sets
     * no timer.
     */
    private fun scheduleUpcomingEventsUpdate() {
        upcomingEventsUpdateJob?.cancel()
        if (upcomingEventsData.value!!.isEmpty()) {
            return
        }
        val events = upcomingEventsData.value!!

        upcomingEventsUpdateJob = mainDispatcher.launch {
            val earliestStartDate =
                events.fold(
                    events.first().eventStartDate
                ) { min, event ->
                    if (event.eventStartDate < min) event.eventStartDate else min
                }
            // For example, with events starting in 10 and 30 minutes, the earliest gives 600,000
            // ms. A start already past gives zero or less, so the refresh runs without waiting.
            val millis = earliestStartDate.time - Date().time
            if (millis > 0) {
                delay(millis)
            }
            updateUpcomingEvents()
        }
    }

    /**
     * Clears and refills the existing list rather than replacing it, then publishes it through
     * updateValue.
     */
    internal fun updateUpcomingEvents() {
        fetchUpcomingEvents { events ->
            upcomingEventsData.updateValue { held ->
                // The held list is the mutable one given at construction.
                val list = held as MutableList<ChimeCalendarEvent>
                list.clear()
                filterEvents(events).let { filteredEvents -> list.addAll(filteredEvents) }
            }
        }
    }

    /**
     * The result is delivered on the main thread from inside the coroutine.
     */
    private fun fetchUpcomingEvents(callback: (List<ChimeCalendarEvent>) -> Unit) {
        mainDispatcher.launch {
            val storedCalendarAccount = getStoredCalendar()?.ownerAccount
            // With no calendar nothing is fetched, and the event list keeps its previous
            // contents.
            if (storedCalendarAccount.isNullOrEmpty()) {
                return@launch
            }
            val now = Calendar.getInstance().time
            // A set, so an event returned by both queries is passed on only once.
            val events = mutableSetOf<ChimeCalendarEvent>()
            val upcomingEvents = getEventsWithinDates(
                ownerAccount = storedCalendarAccount,
                dateStart = now,
                dateEnd = Date(now.time + upcomingEventsTolerance)
            )
            events.addAll(upcomingEvents)
            val runningEvents = getCurrentlyRunningEvents(storedCalendarAccount)
            events.addAll(runningEvents)
            callback(events.toMutableList())
        }
    }

    /**
     * Turns the provider's callback into a suspending call that resumes with the events it
     * delivers.
     */
    private suspend fun getEventsWithinDates(
        ownerAccount: String? = null,
        dateStart: Date,
        dateEnd: Date
    ): List<ChimeCalendarEvent> = suspendCoroutine { continuation ->
        calendarProvider!!.getEventsWithinDates(
            ownerAccount,
            dateStart,
            dateEnd
        ) { events: List<ChimeCalendarEvent> -> continuation.resume(events) }
    }

    /**
     * Same callback-to-suspend bridge as getEventsWithinDates, for events that have already
     * started and not yet ended.
     */
    private suspend fun getCurrentlyRunningEvents(
        ownerAccount: String? = null
    ): List<ChimeCalendarEvent> = suspendCoroutine { continuation ->
        calendarProvider!!.getCurrentlyRunningEvents(ownerAccount) { events: List<ChimeCalendarEvent> ->
            continuation.resume(events)
        }
    }

    /**
     * Only events flagged as meetings reach the visible list.
     */
    private fun filterEvents(events: List<ChimeCalendarEvent>) = events.filter { it.isMeetingEvent }

    /**
     * The caller's callback always runs first. On failure, a long toast shows the status message,
     * or a generic resource text when the message is empty.
     */
    fun getAccount(callback: (ChimeAccount?, StatusInfo) -> Unit) {
        meetingHandler.getAccount { response, status ->
            callback(response, status)
            if (!status.success) {
                ToastUtil.longToast(
                    status.message.ifEmpty {
                        AndroidUtil.getResources().getString(
                            R.string.chime_unable_to_process
                        )
                    }
                )
            }
        }
    }

    /**
     * Same flow as getAccount: callback first, then a toast with the message or the fallback text
     * on failure.
     */
    fun getPersonalMeeting(callback: (ChimeMeetingRoom?, StatusInfo) -> Unit) {
        meetingHandler.getPersonalMeeting { response, status ->
            callback(response, status)
            if (!status.success) {
                ToastUtil.longToast(
                    status.message.ifEmpty {
                        AndroidUtil.getResources().getString(R.string.chime_unable_to_process)
                    }
                )
            }
        }
    }

    /**
     * Asks the handler not to show its loading indicator for this lookup.
     */
    fun getMeeting(meetingId: Long, callback: (ChimeMeetingRoom?, StatusInfo) -> Unit) {
        val showLoader = false
        meetingHandler.getMeeting(meetingId, showLoader, callback)
    }

    /**
     * The new room carries the conferencing region from preferences. On success its id is logged.
     * On failure, the status message is shown if there is one, otherwise the generic text.
     */
    fun createMeeting(callback: (ChimeMeetingRoom?, StatusInfo) -> Unit) {
        val region = CloudphonePreferences.instance().conferencingRegion.get()
        val meeting = ChimeMeetingRoom(region = region)
        meetingHandler.createMeeting(meeting) { response, status ->
            callback(response, status)
            if (status.success) {
                LOG.info("A user can join this meeting using the Id -->" + response.id)
            } else if (status.message.isNotEmpty()) {
                ToastUtil.longToast(status.message)
            } else {
                ToastUtil.longToast(R.string.chime_unable_to_process)
            }
        }
    }

    /**
     * Empty listener type, used only to parameterize the observable base class.
     */
    interface Listener

    companion object {
        val LOG = Log(ChimeHomePresenter::class.java)
    }
}
