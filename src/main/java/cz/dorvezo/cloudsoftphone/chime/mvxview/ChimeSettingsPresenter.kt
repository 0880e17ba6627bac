/*
 * Supplies the settings screen with account and calendar data and turns edited settings into a
 * list of field changes. The account is fetched when the owner resumes and kept in a LiveData.
 * processUserData compares against that account, so it returns nothing until the fetch has
 * succeeded. Calendar listing, sign-in and sign-out go to the calendar provider obtained at
 * construction. The chosen calendar's owner account is saved in private shared preferences and
 * read back by getStoredCalendar.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.cloudsoftphone.chime.ChimeCalendarProviderService
import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.CalendarsStateInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeAccount
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.InternalLiveData

class ChimeSettingsPresenter(
    owner: LifecycleOwner
) : BaseObservablePresenterMvx<ChimeSettingsPresenter.Listener>(owner) {
    interface Listener
    companion object {
        const val CALENDAR_KEY = "calendar_key"
    }

    /**
     * Construction fails with IllegalStateException when the service returns no provider for this
     * owner.
     */
    private var calendarProvider: ChimeCalendarProviders =
        Embryo.getService(ChimeCalendarProviderService::class.java).createChimeProviderInferface(
            owner
        ) ?: throw IllegalStateException("ChimeCalendar is not available")

    private val account = InternalLiveData<ChimeAccount>()
    private val preferences: SharedPreferences = AndroidUtil.getApplicationContext()
        .getSharedPreferences("calendar", Context.MODE_PRIVATE)

    override fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // The account is fetched only while none is held, so later resumes skip the call.
                // A failed fetch leaves the value null and is retried on the next resume.
                if (account.value == null) {
                    ChimeMeetingHandler.getInstance().getAccount { acc, info ->
                        if (info.success) {
                            account.value = acc
                        }
                    }
                }
            }
            else -> {}
        }
    }

    val userAccount: LiveData<ChimeAccount>
        get() {
            return account
        }

    private val storedCalendarAccount: String?
        get() =  preferences.getString(CALENDAR_KEY, "")

    /**
     * When findCalendar finds no match, the first of the user's calendars is used, and the result
     * is null if there are none.
     */
    suspend fun getStoredCalendar(): ChimeCalendar? {
        val calendarAccount = storedCalendarAccount
        return (calendarAccount?.let { calendarProvider.findCalendar(it) }
            ?: calendarProvider.getUserCalendars().firstOrNull())
    }

    fun getUserCalendars(callback: (calendars: List<ChimeCalendar>) -> Unit) {
        calendarProvider.getUserCalendars(callback)
    }

    val calendarsInfo: LiveData<CalendarsStateInfo>
        get() {
            return calendarProvider.getCalendarsInfo()
        }

    /**
     * Builds one entry per calendar type in the provider's current state map, pairing each with
     * its signed-in flag. The LinkedHashSet keeps the map's key order. The !! throws if the info
     * LiveData has no value yet.
     */
    fun getCalendarsToSignIn() : Collection<ChimeSettingsFragmentViewMvx.CalendarSingInData> {
        val data = LinkedHashSet<ChimeSettingsFragmentViewMvx.CalendarSingInData>()
        calendarProvider.getCalendarsInfo().value!!.states.keys.forEach {
            data.add(ChimeSettingsFragmentViewMvx.CalendarSingInData(it, calendarProvider.isSignedIn(it)))
        }
        return data
    }

    fun signInCalendar(permissionRequestLauncherOwner: PermissionRequestLauncherOwner, calendarType: CalendarType) {
        calendarProvider.signIn(permissionRequestLauncherOwner, calendarType)
    }

    fun signOutCalendar(calendarType: CalendarType) {
        calendarProvider.signOut(calendarType)
    }

    fun processUserData(
        data: ChimeSettingsFragmentViewMvx.CloudUserData
    ): List<FieldChange> {
        val fieldChanges: MutableList<FieldChange> = mutableListOf()
        // Every comparison needs the fetched account, so until it arrives the list stays empty and
        // no calendar is saved.
        account.value?.let { currentUserAccountData ->
            if (data.userDisplayName.isNotEmpty()
                && data.userDisplayName != currentUserAccountData.displayName
            ) {
                // A display name is sent only if it is non-empty and differs from the account's.
                // For example, "Ann" against a stored "Ann" adds nothing, and a blank field never
                // clears the name.
                fieldChanges.add(
                    FieldChange(
                        "displayName",
                        Json(data.userDisplayName)
                    )
                )
            }
            // The mute flag is always compared, so a toggle in either direction produces a change.
            if (data.joinAsMuted != currentUserAccountData.joinAsMuted) {
                fieldChanges.add(
                    FieldChange(
                        "micDisabledWhenJoining",
                        Json(data.joinAsMuted)
                    )
                )
            }
            // The calendar choice is not returned as a field change. Instead it is written to
            // preferences, only when its owner account differs from the one already saved, and
            // apply commits it in the background.
            data.calendar?.let {
                if (it.ownerAccount != storedCalendarAccount) {
                    with(preferences.edit()) {
                        putString(CALENDAR_KEY, data.calendar?.ownerAccount)
                        apply()
                    }
                }
            }
        }
        return fieldChanges
    }
}
