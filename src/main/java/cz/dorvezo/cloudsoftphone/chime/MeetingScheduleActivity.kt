/*
 * Runs the flow for scheduling a meeting: pick a room and time, confirm title and description,
 * check the calendar, then create the event. onCreate builds the view and presenter, then fills
 * the shared scheduleMeetingData from the route inside a lifecycle coroutine and shows the
 * schedule step. Each fragment or dialog callback copies its fields into that one object and
 * switches the view between the schedule, confirmation, conflicts and success states. Confirmation
 * checks for conflicting and close-together events first; the meeting is created directly only
 * when both lists are empty, otherwise through the conflicts dialog's confirm.
 */
package cz.dorvezo.cloudsoftphone.chime

import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import cz.dorvezo.activity.GuiAbstractScreen
import cz.dorvezo.ali.Log
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.android.data.screen.ui.ScreenOrientation
import cz.dorvezo.android.routes.ChimeMeetingSchedule
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeScheduleConflictsDialog
import cz.dorvezo.cloudsoftphone.chime.fragment.MeetingConfirmFragment
import cz.dorvezo.cloudsoftphone.chime.fragment.MeetingScheduleFragment
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingScheduleActivityPresenter
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingScheduleActivityViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingScheduleActivityViewMvxImpl
import cz.dorvezo.gui.softphone.R

import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MeetingScheduleActivity @Inject constructor() : GuiAbstractScreen<ChimeMeetingSchedule>(),
    MeetingScheduleActivityViewMvx.Listener,
    MeetingScheduleFragment.MeetingScheduleInterface,
    MeetingConfirmFragment.MeetingConfirmInterface,
    ChimeScheduleConflictsDialog.DialogInterface {

    companion object {
        val LOG = Log(MeetingScheduleFragment::class.java)
        const val MEETING_SCHEDULE_DATA = "meeting_schedule_data"
    }

    lateinit var viewMvx: MeetingScheduleActivityViewMvx

    lateinit var presenter: MeetingScheduleActivityPresenter

    /**
     * Set only by the scheduleEvent callback, and also set to null when creation fails, so "show
     * in calendar" does nothing until an event has actually been created.
     */
    private var scheduledEvent: ChimeCalendarEvent? = null

    private val mainDispatcher = CoroutineScope(Dispatchers.Main)

    /**
     * One draft shared by all steps; callbacks overwrite single fields rather than replacing it,
     * so the room and dates survive title and description edits.
     */
    internal val scheduleMeetingData = ChimeScheduleMeetingData()

    override fun onCreate(routeData: ChimeMeetingSchedule, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        viewMvx = MeetingScheduleActivityViewMvxImpl(layoutInflater, savedInstanceState, null, supportFragmentManager)
        viewMvx.registerListener(this)
        setContentView(viewMvx.rootView)
        presenter = MeetingScheduleActivityPresenter(this)
        setNavigationBarColor(getColor(R.color.chime_home_bg_color))
        screenOrientation.set(ScreenOrientation.Type.Portrait)
        insetsController.setImeBehavior(InsetsBehavior.SquishContent)

        // The schedule view is shown only after the room lookup finishes, so every field is set
        // before the first display.
        lifecycleScope.launch {
            val room = routeData.meetingId?.let { meetingId ->
                // room data is loaded only for an existing meeting
                presenter.getMeetingRoomData(meetingId)
            }
            scheduleMeetingData.room = room
            scheduleMeetingData.eventTitle = routeData.eventTitle
            scheduleMeetingData.userDescription = routeData.userDescription
            // Date(Long) treats the route value as epoch milliseconds; a missing start or end
            // stays null.
            scheduleMeetingData.eventStartDate = routeData.start?.let { Date(it) }
            scheduleMeetingData.eventEndDate = routeData.end?.let { Date(it) }
            viewMvx.showMeetingSchedule(scheduleMeetingData)
        }
    }

    override fun onCompleteClicked() {
        finishWithoutResult()
    }

    override fun onShowEventInCalendarClicked() {
        scheduledEvent?.let {
            presenter.calendarUI.openEvent(it)
        }
    }

    /**
     * The schedule step only owns room and dates; title and description keep the values from the
     * route or the confirmation step.
     */
    override fun onScheduleMeetingCompleted(data: ChimeScheduleMeetingData) {
        scheduleMeetingData.room = data.room
        scheduleMeetingData.eventStartDate = data.eventStartDate
        scheduleMeetingData.eventEndDate = data.eventEndDate
        viewMvx.showMeetingConfirmation(scheduleMeetingData)
    }

    override fun onScheduleMeetingCancel() {
        finishWithoutResult()
    }

    override fun onScheduleMeetingConfirmed(data: ChimeScheduleMeetingData?) {
        if (data == null) return
        scheduleMeetingData.eventTitle = data.eventTitle
        scheduleMeetingData.userDescription = data.userDescription
        // The dates are dereferenced with !! in the coroutine below, so it is launched only after
        // isValid() passes.
        if (!scheduleMeetingData.isValid()) return

        mainDispatcher.launch {
            val eventStartDate = scheduleMeetingData.eventStartDate!!
            val eventEndDate = scheduleMeetingData.eventEndDate!!

            val conflicts = presenter.getConflicts(eventStartDate, eventEndDate)
            val closeTogether = presenter.getCloseTogether(eventStartDate, eventEndDate)
            // Either list being non-empty shows the dialog, e.g. zero conflicts but one
            // close-together event still needs the user's decision.
            if (conflicts.isEmpty() && closeTogether.isEmpty()) {
                scheduleMeeting(scheduleMeetingData)
            } else {
                viewMvx.showConflicts(conflicts, closeTogether)
            }
        }
    }

    /**
     * Keeps the user's edited title and description so returning to the schedule step, and later
     * to confirmation, shows them.
     */
    override fun onConfirmMeetingCancel(data: ChimeScheduleMeetingData?) {
        if (data == null) return
        scheduleMeetingData.eventTitle = data.eventTitle
        scheduleMeetingData.userDescription = data.userDescription
        viewMvx.showMeetingSchedule(scheduleMeetingData)
    }

    override fun onConfirmClicked() {
        // Called from the conflicts dialog, so the meeting is created without checking conflicts
        // again.
        scheduleMeeting(scheduleMeetingData)
    }

    override fun onReviewConflictsClicked() {
        if (!scheduleMeetingData.isValid()) return

        // Opens the calendar at the meeting's start so the user can inspect the clashing events.
        val calendarAccount = presenter.getStoredCalendarAccount()!!
        val eventStartDate = scheduleMeetingData.eventStartDate!!
        presenter.calendarUI.openCalendar(calendarAccount, eventStartDate)
    }

    private fun scheduleMeeting(data: ChimeScheduleMeetingData) {
        // If no event can be built this does nothing and no loading indicator appears; once
        // started, loading is hidden whatever the result, and success is shown only for a non-null
        // event.
        presenter.constructNewEvent(data)?.let { event ->
            viewMvx.showLoading(true)
            presenter.calendarUI.scheduleEvent(event) { newEvent ->
                this.scheduledEvent = newEvent
                viewMvx.showLoading(false)
                if (newEvent != null) {
                    viewMvx.showSuccess()
                }
            }
        }
    }
}
