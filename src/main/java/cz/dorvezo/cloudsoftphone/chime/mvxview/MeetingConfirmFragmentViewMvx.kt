package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.common.viewmvx.ObservableViewMvx

/**
 * Summary of a meeting about to be scheduled, shown for confirmation.
 */
interface MeetingConfirmFragmentViewMvx : ObservableViewMvx<MeetingConfirmFragmentViewMvx.Listener> {
    fun showSelectedData(data: ChimeScheduleMeetingData)

    /**
     * The data last shown, or null when none has been.
     */
    fun getSelectedData(): ChimeScheduleMeetingData?

    interface Listener {
        fun onCancelClicked()
        fun onNextClicked()
    }
}
