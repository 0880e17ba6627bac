package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

/**
 * Details of the running meeting's room, each with a copy icon.
 */
interface MeetingInfoFragmentViewMvx : ObservableViewMvx<MeetingInfoFragmentViewMvx.Listener> {
    interface Listener {
        /**
         * text is the value shown next to the tapped icon.
         */
        fun onIconClicked(text: String)
        fun onCancelClicked()
    }
}
