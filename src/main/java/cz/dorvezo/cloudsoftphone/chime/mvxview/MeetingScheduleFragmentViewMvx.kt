package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.common.viewmvx.ObservableViewMvx

/**
 * Form of a new scheduled meeting: room, title, description, start and end.
 */
interface MeetingScheduleFragmentViewMvx : ObservableViewMvx<MeetingScheduleFragmentViewMvx.Listener> {
    /**
     * Fills the form with data picked earlier.
     */
    fun showSelectedData(data: ChimeScheduleMeetingData)

    fun setRoomSelected(room: ChimeMeetingRoom)

    /**
     * The form's data, or null while it is not complete and valid.
     */
    fun getSelectedData(): ChimeScheduleMeetingData?

    interface Listener {
        fun onCancelClicked()
        fun onSelectRoomsClicked()
        fun onNextClicked()
    }
}
