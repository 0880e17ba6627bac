/*
 * Shows a paged list of meeting recordings by plugging a recordings adapter into the shared
 * meetings view base, and forwards the adapter's play and download clicks to every registered
 * listener. The two lambdas given to the constructor go straight to the adapter, which can use
 * them to look up each recording's download state and progress.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.adapter.ChimeBaseMeetingAdapter
import cz.dorvezo.cloudsoftphone.chime.adapter.ChimeRecordingsAdapter
import cz.dorvezo.cloudsoftphone.chime.data.ChimeRecording
import cz.dorvezo.cloudsoftphone.chime.data.DownloadState
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingsBinding
import cz.dorvezo.gui.softphone.R

class ChimeRecordingsFragmentMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    nextPageAvailable: Boolean,
    private val getDownloadState: (recordingUrl: String, filePath: String) -> DownloadState,
    private val getDownloadProgress: (recordingUrl: String) -> Int
) : BaseMeetingsFragmentViewMvxImpl<ChimeRecording, ChimeRecordingsFragmentMvx.Listener>(
    ChimeMeetingsBinding.inflate(inflater, container, false),
    nextPageAvailable,
    AndroidUtil.getDimension(R.dimen.chime_meeting_history_item_top_margin),
    R.string.your_recordings
),
    ChimeRecordingsFragmentMvx,
    ChimeRecordingsAdapter.Listener {

    /**
     * Base setup runs from this subclass's init, at which point the constructor-held lambdas that
     * createAdapter passes on are already assigned.
     */
    init {
        initialize()
    }

    /**
     * The adapter gets this view as its listener, which is how the play and download callbacks
     * below are reached.
     */
    override fun createAdapter(): ChimeBaseMeetingAdapter<ChimeRecording> {
        return ChimeRecordingsAdapter(
            context,
            this,
            getDownloadState,
            getDownloadProgress,
            context.getString(R.string.chime_meeting_recording_date_format)
        )
    }

    override fun onPlayRecordingClicked(title: String, filename: String) {
        listeners.forEach { it.onPlayRecordingClicked(title, filename) }
    }

    override fun onDownloadRecordingClicked(url: String, filename: String) {
        listeners.forEach { it.onDownloadRecordingClicked(url, filename) }
    }

    /**
     * Refreshes every row at once rather than a single item.
     */
    override fun notifyUpdate() {
        notifyDataSetChanged()
    }
}
