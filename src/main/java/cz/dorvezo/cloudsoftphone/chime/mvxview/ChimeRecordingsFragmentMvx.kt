package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.data.ChimeRecording
import cz.dorvezo.common.viewmvx.ObservableViewMvx

/**
 * The list of the user's meeting recordings, each of which can be downloaded and then played.
 */
interface ChimeRecordingsFragmentMvx : BaseMeetingsFragmentViewMvx<ChimeRecording>,
    ObservableViewMvx<ChimeRecordingsFragmentMvx.Listener> {
    /**
     * Redraws the rows so download states and progress are read again.
     */
    fun notifyUpdate()

    interface Listener : BaseMeetingsFragmentViewMvx.Listener {
        fun onPlayRecordingClicked(title: String, filename: String)
        fun onDownloadRecordingClicked(url: String, filename: String)
    }
}
