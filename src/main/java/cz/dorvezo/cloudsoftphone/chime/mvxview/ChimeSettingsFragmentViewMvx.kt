/*
 * Defines the contract for the settings screen. The screen shows and returns the user's settings
 * as CloudUserData, marks the chosen calendar, switches loading and pending states, lists calendar
 * types with their sign-in state, and reports calendar-select and sign-in clicks to its listeners.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.softphone.contact.CalendarType

interface ChimeSettingsFragmentViewMvx : ObservableViewMvx<ChimeSettingsFragmentViewMvx.Listener> {
    fun displayUserData(data: CloudUserData)
    fun getSelectedData(): CloudUserData
    fun setCalendarSelected(calendar: ChimeCalendar)
    /**
     * With the default pending of false, a caller that only switches enable leaves the progress
     * indicator hidden.
     */
    fun updateCalendarSelectDisplay(enable: Boolean, pending: Boolean = false)
    fun showCalendarsToSingIn(calendars: Collection<CalendarSingInData>)
    fun showLoadingData(loading: Boolean)
    class CloudUserData(
        val cloudUserName: String,
        val cloudUserId: String,
        val userDisplayName: String,
        val calendar: ChimeCalendar?,
        @get:JvmName("isJoinAsMuted") val joinAsMuted: Boolean
    )
    class CalendarSingInData(
        val calendarType: CalendarType,
        val isSignedIn: Boolean
    )
    interface Listener {
        fun onCalendarSelectClicked()
        fun onCalendarSingInClicked(data: CalendarSingInData)
    }
}
