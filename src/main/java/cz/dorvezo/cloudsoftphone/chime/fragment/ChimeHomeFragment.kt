package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeHomePresenter
import cz.dorvezo.gui.softphone.databinding.ChimeHomeBinding
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.util.WithParentInterfaceMixin
import kotlin.reflect.KClass

/**
 * The home tab of the meetings screen: join the personal meeting, create or schedule a meeting, and
 * the calendar meetings of the coming day, each joinable with a tap.
 */
class ChimeHomeFragment : HomeFragment(), WithParentInterfaceMixin<MeetingActionInterface> {

    override val parentType: KClass<MeetingActionInterface> = MeetingActionInterface::class

    private var binding: ChimeHomeBinding? = null
    private var presenter: ChimeHomePresenter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ChimeHomeBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.personalMeetingButton.setOnClickListener { joinPersonalMeeting() }
        binding.newMeetingButton.setOnClickListener { createMeeting() }
        binding.scheduleMeetingButton.setOnClickListener {
            getParentInterface()?.onMeetingSchedule(null)
        }
        // The presenter follows the view: it refreshes on resume and stops its timer with the view.
        val presenter = ChimeHomePresenter(viewLifecycleOwner)
        this.presenter = presenter
        presenter.upcomingEvents.observe(viewLifecycleOwner) { showUpcomingEvents(it) }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        presenter = null
    }

    /**
     * Called by the parent once a meeting was joined: the joined meeting now counts as running, so
     * the list is read again.
     */
    fun onMeetingJoined() {
        presenter?.updateUpcomingEvents()
    }

    private fun joinPersonalMeeting() {
        val presenter = presenter ?: return
        getParentInterface()?.onShowProgressDialog(true)
        presenter.getPersonalMeeting { room, status ->
            AndroidUtil.handler.post {
                getParentInterface()?.onShowProgressDialog(false)
                if (status.success && room != null) {
                    getParentInterface()?.onJoinMeeting(room.id)
                }
            }
        }
    }

    private fun createMeeting() {
        val presenter = presenter ?: return
        getParentInterface()?.onShowProgressDialog(true)
        presenter.createMeeting { room, status ->
            AndroidUtil.handler.post {
                getParentInterface()?.onShowProgressDialog(false)
                if (status.success && room != null) {
                    // The meetings tab learns of the room, and the setup opens for the new room.
                    getParentInterface()?.onMeetingCreated(room)
                    getParentInterface()?.onMeetingSetup(room)
                }
            }
        }
    }

    private fun showUpcomingEvents(events: List<ChimeCalendarEvent>) {
        val binding = binding ?: return
        val list = binding.upcomingEventsList
        list.removeAllViews()
        val sorted = events.sortedBy { it.eventStartDate }
        binding.upcomingEventsEmpty.isVisible = sorted.isEmpty()
        val timeFormat = DateFormat.getTimeFormat(requireContext())
        for (event in sorted) {
            val row = TextView(requireContext())
            val range = timeFormat.format(event.eventStartDate) + " - " + timeFormat.format(event.eventEndDate)
            row.text = if (event.title.isNullOrEmpty()) range else range + " " + event.title
            // Only events whose description carries a meeting id can be joined from here.
            val meetingId = event.meetingId?.toLongOrNull()
            if (meetingId != null) {
                row.setOnClickListener { getParentInterface()?.onJoinMeeting(meetingId) }
            }
            list.addView(row)
        }
    }
}
