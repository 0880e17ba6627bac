/*
 * Combines the Google and Office365 calendar providers behind one object tied to a lifecycle
 * owner, which offers sign-in, event and calendar queries, and the native scheduling UI. The
 * factory must run before the owner reaches STARTED. The owner's CREATE event then builds the
 * providers and registers an activity-result launcher, and DESTROY releases the providers. Each
 * query builds a selection string with "?" placeholders and arguments, then runs in a main-thread
 * coroutine. It asks every provider that has access, or only the provider that owns a given
 * account, and hands the merged list to a callback. Scheduling launches the contract with
 * ScheduleEventData and passes the result back through ScheduleEventObserver.
 */
package cz.dorvezo.cloudsoftphone.chime.calendar

import android.app.Activity
import android.content.ActivityNotFoundException
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.android.data.screen.AbstractScreen
import cz.dorvezo.app.Fragment
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.CalendarProviderInterface
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.CalendarsStateInfo
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.ChimeCalendarContract
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.ExternalCalendarProvider
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.GoogleCalendarProvider
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.Office365CalendarProvider
import cz.dorvezo.cloudsoftphone.conferencing.ConferencingUtil
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner
import cz.dorvezo.softphone.contact.CalendarProvider
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.util.InternalLiveData
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChimeCalendarProviders private constructor (
    private val lifecycleOwner: LifecycleOwner
): ChimeCalendarProvider, ChimeCalendarUI, DefaultLifecycleObserver, CalendarProvider{

    /**
     * Set only in onCreate, and only for owners that can supply an ActivityResultRegistryOwner.
     * While it is null, scheduleEvent does nothing.
     */
    private var scheduleEventLauncher: ActivityResultLauncher<ScheduleEventData>? = null
    /**
     * Filled by initProviders on CREATE and emptied by releaseProviders on DESTROY. Outside that
     * window every lookup finds no provider.
     */
    internal val calendarProviders: MutableSet<CalendarProviderInterface> = mutableSetOf()

    /**
     * Each provider is built with this same instance, and getCalendarsInfo returns it too.
     */
    private val calendarsInfo = InternalLiveData(CalendarsStateInfo())

    /**
     * A scope on the main dispatcher, so every query, provider call and callback launched here
     * runs on the main thread.
     */
    private val mainDispatcher = CoroutineScope(Dispatchers.Main)

    /**
     * Decides which providers initProviders tries to build and in what order. setOf keeps
     * insertion order, so Google comes before Office365.
     */
    private val calendars = setOf(
        CalendarType.Google,
        CalendarType.Office365
    )

    /**
     * One observer for the whole instance. It is passed to the launcher at registration, so it
     * must exist before onCreate runs.
     */
    private var callbackObserver = ScheduleEventObserver()

    companion object {
        private val LOG = Log(ChimeCalendarProviders::class.java)
        // Placeholder for an event id. openEvent uses it to check that an event still exists.
        private const val EVENT_SELECTION = "id = ?"
        private const val BY_ACCOUNT_SELECTION = "ownerAccount = ?"
        // Takes two date arguments and matches events whose start falls inside that range, ends
        // included.
        private const val EVENTS_WITHIN_DATES_SELECTION = "( eventStartDate BETWEEN ? AND ? )"
        private const val EVENTS_CURRENTLY_RUNNING_SELECTION = "( ? BETWEEN eventStartDate AND eventEndDate )"
        // Takes six arguments in the order start, end, start, end, start, end. It matches events
        // that contain the start, contain the end, or lie wholly inside the range.
        private const val EVENTS_OVERLAP_SELECTION = "(( ? BETWEEN eventStartDate AND eventEndDate ) OR ( ? BETWEEN eventStartDate AND eventEndDate )) OR (( eventStartDate BETWEEN ? AND ? ) AND ( eventEndDate BETWEEN ? AND ? ))"
        // Takes the arguments widened start, start, end, widened end. It matches events that end
        // just before the range or start just after it.
        private const val EVENTS_CLOSE_TOGETHER_SELECTION = "( eventEndDate BETWEEN ? AND ? ) OR ( eventStartDate BETWEEN ? AND ? )"

        fun createProviderInterface(lifecycleOwner: LifecycleOwner) : ChimeCalendarProviders {
            // ActivityResultRegistry.register with a LifecycleOwner throws once that owner is at
            // least STARTED. Creating the object later would therefore fail inside onCreate.
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                throw IllegalStateException("ChimeCalendarProviders: provider interface should be created before lifecycle owner state : CREATED")
            }
            // Fails fast when Chime conferencing is off, so callers must check the setting or
            // catch this exception.
            if (!ConferencingUtil.isChimeConferencingEnabled(AndroidUtil.getContext())) {
                throw IllegalStateException("Can't create calendar provider interface as Chime conferencing is disabled.")
            }
            return ChimeCalendarProviders(lifecycleOwner)
        }
    }

    // onCreate and onDestroy are invoked through the lifecycle of the owner
    init {
        // If the owner is already CREATED, adding the observer calls onCreate at once. If not,
        // onCreate runs once the owner reaches CREATED.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    private fun initProviders() {
        // A provider whose constructor throws IllegalStateException is logged and left out. The
        // other provider is still added.
        calendars.forEach { calendarType ->
            try {
                when (calendarType) {
                    CalendarType.Google -> {
                        calendarProviders.add(
                            GoogleCalendarProvider(
                                calendarsInfo
                            )
                        )
                    }

                    CalendarType.Office365 -> {
                        calendarProviders.add(
                            Office365CalendarProvider(
                                calendarsInfo
                            )
                        )
                    }

                    else -> {}
                }
            } catch (ex: IllegalStateException) {
                LOG.warning("Calendar is not available : ${ex.message}")
            }
        }
    }

    /**
     * Calls release on each provider before clearing the set, so no released provider can be found
     * again.
     */
    private fun releaseProviders() {
        calendarProviders.forEach {
            it.release()
        }
        calendarProviders.clear()
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Providers are built before the owner type is checked, so queries work even when the
        // launcher cannot be registered.
        initProviders()
        // A plain androidx Fragment must have a context that is an ActivityResultRegistryOwner, or
        // the cast throws. Any other owner type returns early and leaves the launcher null.
        val registryOwner = when (owner) {
            is ActivityResultRegistryOwner -> owner
            is cz.dorvezo.app.Fragment -> owner.requireActivityResultRegistryOwner()
            is androidx.fragment.app.Fragment -> owner.requireContext() as ActivityResultRegistryOwner
            else -> return
        }
        // The key is this instance's default string form. The mapping lambda asserts that the
        // calendar type and the provider it finds are both non-null, so a missing provider throws.
        scheduleEventLauncher = registryOwner.activityResultRegistry.register(
            toString(),
            owner,
            ChimeCalendarContract.ScheduleEventWithNativeUIContract { it -> findProvider(it!!)!!},
            callbackObserver
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        releaseProviders()
    }

    //----------- CalendarProvider -----------------
    override fun getCalendarsInfo(): LiveData<CalendarsStateInfo> {
        return calendarsInfo
    }

    override fun signIn(permissionRequestLauncherOwner: PermissionRequestLauncherOwner, type: CalendarType) {
        // Does nothing when no provider exists for the type or it already has access. A provider
        // that is neither Google nor External gets no sign-in action.
        val calendarProvider = findProvider(type) ?: return
        if (!calendarProvider.hasAccess()) {
            when (calendarProvider) {
                is GoogleCalendarProvider -> {
                    val launcher = permissionRequestLauncherOwner.permissionRequestLauncher
                    calendarProvider.requestPermission(launcher)
                }
                is ExternalCalendarProvider -> {
                    calendarProvider.logIn()
                }
            }
        }
    }

    override fun signOut(type: CalendarType) {
        val calendarProvider = findProvider(type) ?: return
        // The Google branch is empty, so signing out of Google changes nothing here.
        when (calendarProvider) {
            is GoogleCalendarProvider -> {}
            is ExternalCalendarProvider -> {
                calendarProvider.logOut()
            }
        }
    }

    override fun isSignedIn(type: CalendarType): Boolean {
        val calendarProvider = findProvider(type)
        // Returns false when no provider of that type was built.
        return calendarProvider?.hasAccess() ?: false
    }
    //----------------------------------------------

    internal fun findProvider(calendarType: CalendarType) : CalendarProviderInterface? {
        // Returns the first provider with a matching calendarType, in insertion order.
        return calendarProviders.firstOrNull { it.calendarType == calendarType }
    }


    //------------ ChimeCalendarProvider ---------------
    override fun getEventsWithinDates(
        ownerAccount: String?,
        dateStart: Date,
        dateEnd: Date,
        callback: List<ChimeCalendarEvent>.() -> Unit
    ) {
        val selectionArgs: Array<String>
        val selection: String
        // With no account, the date filter alone goes to every provider that has access. With an
        // account, the account clause is added and the account's value fills its placeholder.
        if (ownerAccount.isNullOrEmpty()) {
            selectionArgs = arrayOf(getDateSelectionArg(dateStart), getDateSelectionArg(dateEnd))
            selection = EVENTS_WITHIN_DATES_SELECTION
        } else {
            selectionArgs = arrayOf(getDateSelectionArg(dateStart), getDateSelectionArg(dateEnd), ownerAccount)
            selection = "$EVENTS_WITHIN_DATES_SELECTION AND $BY_ACCOUNT_SELECTION"
        }
        queryEvents(ownerAccount, selection, selectionArgs, callback)
    }

    override fun getCurrentlyRunningEvents(
        ownerAccount: String?,
        callback: List<ChimeCalendarEvent>.() -> Unit
    ) {
        // Uses the device's current time, so results depend on when the coroutine runs the query.
        val currentTime = Calendar.getInstance().time
        val selectionArgs: Array<String>
        val selection: String
        if (ownerAccount.isNullOrEmpty()) {
            selectionArgs = arrayOf(getDateSelectionArg(currentTime))
            selection = EVENTS_CURRENTLY_RUNNING_SELECTION
        } else {
            selectionArgs = arrayOf(getDateSelectionArg(currentTime), ownerAccount)
            selection = "$EVENTS_CURRENTLY_RUNNING_SELECTION AND $BY_ACCOUNT_SELECTION"
        }
        queryEvents(ownerAccount, selection, selectionArgs, callback)
    }

    override fun getOverlapEvents(
        dateStart: Date,
        dateEnd: Date,
        callback: List<ChimeCalendarEvent>.() -> Unit
    ) {
        val selectionArgs = mutableListOf<String>()
        // Repeats the pair three times to fill the six placeholders in EVENTS_OVERLAP_SELECTION,
        // in order.
        repeat (3) {
            selectionArgs.add(getDateSelectionArg(dateStart))
            selectionArgs.add(getDateSelectionArg(dateEnd))
        }
        // A null owner account makes queryEvents ask every provider that has access.
        queryEvents(null, EVENTS_OVERLAP_SELECTION, selectionArgs.toTypedArray(), callback)
    }

    override fun getCloseTogetherEvents(
        dateStart: Date,
        dateEnd: Date,
        toleranceMillis : Long,
        callback: List<ChimeCalendarEvent>.() -> Unit
    ) {
        // Widens the range on both sides by the tolerance. For example, start 1,000,000 ms with
        // tolerance 60,000 gives a widened start of 940,000. An event ending at 970,000 then
        // matches.
        val closeStart = Date(dateStart.time - toleranceMillis)
        val closeEnd = Date(dateEnd.time + toleranceMillis)
        queryEvents(
            null,
            EVENTS_CLOSE_TOGETHER_SELECTION,
            arrayOf(
                getDateSelectionArg(closeStart),
                getDateSelectionArg(dateStart),
                getDateSelectionArg(dateEnd),
                getDateSelectionArg(closeEnd)
            ),
            callback
        )
    }

    override fun getUserCalendars(callback: List<ChimeCalendar>.() -> Unit) {
        // A null selection and null arguments ask each provider that has access for all its
        // calendars.
        return queryCalendars(null, null, callback)
    }

    override fun findCalendar(
        account: String,
        callback: ChimeCalendar?.() -> Unit
    ) {
        // Delivers the first calendar whose ownerAccount matches, or null. Provider order makes
        // Google's calendars win over Office365's.
        return queryCalendars(
            BY_ACCOUNT_SELECTION,
            arrayOf(account),
            callback = { callback(firstOrNull()) })
    }

    override fun getUIInterface(): ChimeCalendarUI {
        return this
    }

    //--------------------------------------------------

    //---------CHimeCalendarUI ---------------------
    override fun isUIAvailable(calendarType: CalendarType): Boolean {
        // Returns false when no provider of that type was built.
        return findProvider(calendarType)?.hasUI() ?: false
    }

    override fun scheduleEvent(
        event: ChimeCalendarEvent,
        callback: ChimeCalendarEvent?.() -> Unit
    ) {
        mainDispatcher.launch {
            // Scheduling needs the launcher, a calendar for the event's owner account, and a
            // provider that has access. If any of these is missing, the callback is never called.
            if (scheduleEventLauncher == null) return@launch
            val calendar =  findCalendar(event.ownerAccount) ?: return@launch
            findProvider(calendar.calendarType)?.let {
                if (it.hasAccess()) {
                    // The provider is told about the event only after the UI launched. The
                    // callback is stored so the activity result can pass it to onEventScheduled.
                    if (launchScheduleEventUI(ScheduleEventData(calendar, event))) {
                        it.onScheduleEvent(event)
                        // A second scheduleEvent before the first result arrives replaces the
                        // stored callback, so only the latest one runs.
                        callbackObserver.observe { it.onEventScheduled(callback) }
                    } else {
                        // Reached only when ActivityNotFoundException was thrown and no UI opened.
                        callback(null)
                    }
                }
            }
        }
    }

    override fun openEvent(event: ChimeCalendarEvent) {
        mainDispatcher.launch {
            findCalendar(event.ownerAccount)?.let {
                val calendarProvider = findProvider(it.calendarType)
                if (calendarProvider?.hasAccess() == true) {
                    // Re-queries the event by id within its account. An empty result means the
                    // event is gone, and no intent is started.
                    queryEvents(
                        event.ownerAccount,
                        EVENT_SELECTION,
                        arrayOf(event.id),
                        callback = {
                            if (isNotEmpty()) {
                                calendarProvider.getEventIntent(event).let { intent ->
                                    if (intent != null) {
                                        // Only Activity, screen and this app's Fragment owners can
                                        // start the intent. For other owners the intent is dropped.
                                        when (lifecycleOwner) {
                                            is Activity -> lifecycleOwner.startActivity(intent)
                                            is AbstractScreen<*> -> lifecycleOwner.startActivity(intent)
                                            is cz.dorvezo.app.Fragment -> lifecycleOwner.requireContext()
                                                .startActivity(intent)
                                        }
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    override fun openCalendar(account: String, date: Date) {
        mainDispatcher.launch {
            findCalendar(account)?.let {
                val calendarProvider = findProvider(it.calendarType)
                if (calendarProvider?.hasAccess() == true) {
                    // Unlike openEvent, this starts the intent without first checking for an
                    // event.
                    calendarProvider.getCalendarIntent(date).let { intent ->
                        if (intent != null) {
                            // Here an Activity or AbstractScreen owner starts the intent directly.
                            // Other owner types besides this app's Fragment are ignored.
                            when (lifecycleOwner) {
                                is Activity -> lifecycleOwner.startActivity(intent)
                                is AbstractScreen<*> -> lifecycleOwner.startActivity(intent)
                                is cz.dorvezo.app.Fragment -> lifecycleOwner.requireContext().startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }

    //--------------------------------------------------

    private fun launchScheduleEventUI(data: ScheduleEventData) : Boolean {
        // Returns true whenever no ActivityNotFoundException is thrown, which includes the case of
        // a null launcher.
        try {
            scheduleEventLauncher?.launch(data)
            return true
        } catch (ex: ActivityNotFoundException) {
            LOG.error("ERROR: Can't launch calendar UI due to : ${ex.message}")
        }
        return false
    }

    private fun queryEvents(
        ownerAccount: String?,
        selection: String,
        selectionArgs: Array<String>,
        callback: List<ChimeCalendarEvent>.() -> Unit
    ) {
        mainDispatcher.launch {
            val items = mutableListOf<ChimeCalendarEvent>()
            val providers = mutableSetOf<CalendarProviderInterface>()
            // A null account means every provider is asked. With an account, only the provider
            // owning that account's calendar is asked. If none is found, the callback gets an
            // empty list.
            if (ownerAccount == null) {
                providers.addAll(calendarProviders)
            } else {
                findCalendar(ownerAccount)?.let { calendar ->
                    findProvider(calendar.calendarType)?.let { provider ->
                        providers.add(provider)
                    }
                }
            }
            // Providers without access are skipped without notice. Results are appended in
            // provider order.
            providers.forEach { provider ->
                if (provider.hasAccess()) {
                    items.addAll(
                        provider.queryEvents(
                            selection,
                            selectionArgs
                        )
                    )
                }
            }
            // The callback always runs, with an empty list when nothing matched.
            callback(items)
        }
    }

    private fun queryCalendars(
        selection: String?,
        selectionArgs: Array<String>?,
        callback: List<ChimeCalendar>.() -> Unit
    ) {
        mainDispatcher.launch {
            val items = mutableListOf<ChimeCalendar>()
            val providers = mutableSetOf<CalendarProviderInterface>()
            // Iterates a copy taken when the coroutine starts rather than the live
            // calendarProviders set.
            providers.addAll(calendarProviders)
            providers.forEach { provider ->
                if (provider.hasAccess()) {
                    items.addAll(
                        provider.queryCalendars(selection, selectionArgs)
                    )
                }
            }
            callback(items)
        }
    }

    private fun getDateSelectionArg(date: Date) : String {
        // Milliseconds since the epoch plus a ":date" suffix. For example, a Date with time 1000
        // becomes "1000:date".
        return date.time.toString() + ":date"
    }

    /**
     * The input handed to the scheduling contract: the target calendar and the event to open in
     * the native UI.
     */
    class ScheduleEventData(
        val calendar: ChimeCalendar,
        val event: ChimeCalendarEvent
    )

    /**
     * Holds at most one pending callback. The result string is ignored, and the callback is
     * cleared after it fires, so a later result with no new observe call does nothing.
     */
    inner class ScheduleEventObserver : ActivityResultCallback<String?> {
        private var callback: (() -> Unit)? = null
        fun observe(
            callback: () -> Unit
        ) {
            this.callback = callback
        }

        override fun onActivityResult(result: String?) {
            this.callback?.invoke()
            this.callback = null
        }
    }
}
