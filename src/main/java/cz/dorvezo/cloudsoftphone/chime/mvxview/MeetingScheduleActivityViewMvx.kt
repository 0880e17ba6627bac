package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.common.viewmvx.ObservableViewMvx

/**
 * The meeting schedule screen: the schedule form, then the confirmation, and finally the success
 * page with the scheduled event.
 */
interface MeetingScheduleActivityViewMvx : ObservableViewMvx<MeetingScheduleActivityViewMvx.Listener> {
    /** Shows the schedule form filled with [data]. */
    fun showMeetingSchedule(data: ChimeScheduleMeetingData)

    /** Shows the confirmation of [data]. */
    fun showMeetingConfirmation(data: ChimeScheduleMeetingData)

    /** Asks whether to schedule despite the overlapping and back-to-back events. */
    fun showConflicts(conflicts: List<ChimeCalendarEvent>, closeTogether: List<ChimeCalendarEvent>)

    /** Covers the screen with a progress indicator while [isLoading]. */
    fun showLoading(isLoading: Boolean)

    /** Replaces the form with the success page. */
    fun showSuccess()

    interface Listener {
        /** The success page was closed. */
        fun onCompleteClicked()

        /** The user wants to see the scheduled event in the calendar app. */
        fun onShowEventInCalendarClicked()
    }
}
