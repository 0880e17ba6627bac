package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import cz.dorvezo.cloudsoftphone.chime.MeetingScheduleActivity
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeScheduleConflictsDialog
import cz.dorvezo.cloudsoftphone.chime.fragment.MeetingConfirmFragment
import cz.dorvezo.cloudsoftphone.chime.fragment.MeetingScheduleFragment
import cz.dorvezo.gui.softphone.databinding.ActivityMeetingScheduleBinding

/**
 * Hosts the schedule and confirmation fragments in the container and, once scheduled, the success
 * page. With a [savedInstanceState] the fragment manager restores the shown step by itself.
 */
class MeetingScheduleActivityViewMvxImpl(
    inflater: LayoutInflater,
    savedInstanceState: Bundle?,
    parent: ViewGroup?,
    private val fragmentManager: FragmentManager,
) : ChimeBaseFragmentViewMvxImp<MeetingScheduleActivityViewMvx.Listener>(
    ActivityMeetingScheduleBinding.inflate(inflater, parent, false)
), MeetingScheduleActivityViewMvx {

    private val binding = viewBinding as ActivityMeetingScheduleBinding

    init {
        // The success page is never restored: a recreated screen shows the step it had.
        binding.chimeScheduleMeetingCompleteLayout.isVisible = false
        binding.meetingScheduleContainer.isVisible = true
        binding.confirmButton.setOnClickListener {
            listeners.forEach { it.onCompleteClicked() }
        }
        binding.reviewButton.setOnClickListener {
            listeners.forEach { it.onShowEventInCalendarClicked() }
        }
    }

    override fun showMeetingSchedule(data: ChimeScheduleMeetingData) {
        showStep(MeetingScheduleFragment(), data)
    }

    override fun showMeetingConfirmation(data: ChimeScheduleMeetingData) {
        showStep(MeetingConfirmFragment(), data)
    }

    override fun showConflicts(
        conflicts: List<ChimeCalendarEvent>,
        closeTogether: List<ChimeCalendarEvent>
    ) {
        if (fragmentManager.isStateSaved) return
        ChimeScheduleConflictsDialog.newInstance(conflicts, closeTogether)
            .show(fragmentManager, ChimeScheduleConflictsDialog.TAG)
    }

    override fun showLoading(isLoading: Boolean) {
        progressDialog(isLoading)
    }

    override fun showSuccess() {
        binding.meetingScheduleContainer.isVisible = false
        binding.chimeScheduleMeetingCompleteLayout.isVisible = true
    }

    /**
     * Both steps read the data from the same argument key. A saved state would make the commit
     * throw, so the step is then left as it is.
     */
    private fun showStep(fragment: Fragment, data: ChimeScheduleMeetingData) {
        if (fragmentManager.isStateSaved) return
        fragment.arguments = bundleOf(MeetingScheduleActivity.MEETING_SCHEDULE_DATA to data.copy())
        binding.chimeScheduleMeetingCompleteLayout.isVisible = false
        binding.meetingScheduleContainer.isVisible = true
        fragmentManager.beginTransaction()
            .replace(binding.meetingScheduleContainer.id, fragment)
            .commit()
    }
}
