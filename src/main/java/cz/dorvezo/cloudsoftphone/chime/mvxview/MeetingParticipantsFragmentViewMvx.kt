package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import cz.dorvezo.common.viewmvx.ObservableViewMvx

/**
 * The participants of the running meeting with the moderator actions on each of them.
 */
interface MeetingParticipantsFragmentViewMvx : ObservableViewMvx<MeetingParticipantsFragmentViewMvx.Listener> {
    fun refreshData(participants: List<RosterAttendee>)

    interface Listener {
        fun onCancelClicked()
        fun onMuteAllClicked()
        fun onMicClicked(attendeeId: String)
        fun onVideoClicked(attendeeId: String)
        fun onKickAttendeeClicked(attendeeId: String)
        fun onMakeModeratorClicked(attendeeId: String)
        fun onRevokeModeratorClicked(attendeeId: String)
    }
}
