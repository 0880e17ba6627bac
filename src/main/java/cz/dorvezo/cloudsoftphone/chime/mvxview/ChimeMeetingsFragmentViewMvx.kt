package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.common.viewmvx.ObservableViewMvx

/**
 * The list of the user's meeting rooms, each with join, setup, schedule and share actions.
 */
interface ChimeMeetingsFragmentViewMvx : BaseMeetingsFragmentViewMvx<ChimeMeetingRoom>,
    ObservableViewMvx<ChimeMeetingsFragmentViewMvx.Listener> {
    interface Listener : BaseMeetingsFragmentViewMvx.Listener {
        fun onMeetingSetupClicked(room: ChimeMeetingRoom)
        fun onMeetingScheduleClicked(room: ChimeMeetingRoom)
        fun onShareMeetingClicked(room: ChimeMeetingRoom)
    }
}
