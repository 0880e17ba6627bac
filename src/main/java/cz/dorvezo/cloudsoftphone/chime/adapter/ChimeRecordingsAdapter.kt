package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.chime.data.ChimeRecording
import cz.dorvezo.cloudsoftphone.chime.data.DownloadState
import cz.dorvezo.cloudsoftphone.chime.data.RecordingState
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingItemBinding
import cz.dorvezo.gui.softphone.R

/**
 * Rows of meeting recordings. The row action downloads a recording that is not stored yet, shows
 * the download percent while it runs, and plays the stored file once it is complete. Download state
 * and progress are asked from the owner on every bind.
 */
class ChimeRecordingsAdapter(
    private val context: Context,
    private val listener: Listener,
    private val getDownloadState: (recordingUrl: String, filePath: String) -> DownloadState,
    private val getDownloadProgress: (recordingUrl: String) -> Int,
    dateFormat: String,
) : ChimeBaseMeetingAdapter<ChimeRecording>(context, listener, dateFormat) {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ChimeBaseMeetingViewHolder {
        return ChimeBaseMeetingViewHolder(ChimeMeetingItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun bindItemViewHolder(holder: ChimeBaseMeetingViewHolder, position: Int) {
        val item = items[position]
        // Recordings of meetings without a name are listed by the meeting's numeric id.
        val title = item.meetingName.ifEmpty { item.meetingId.toString() }
        val binding = holder.viewBinding as ChimeMeetingItemBinding
        binding.mainTextView.text = title
        binding.secondaryTextView.text = dateTimeFormat.format(item.createdAt.toDate())
        binding.setupMeetingView.visibility = View.GONE
        binding.scheduleMeetingView.visibility = View.GONE
        binding.shareMeetingView.visibility = View.GONE

        val action = binding.joinMeetingView
        // Only a recording the server has finished has a file to fetch.
        if (item.state != RecordingState.Available) {
            action.visibility = View.GONE
            action.setOnClickListener(null)
            return
        }
        action.visibility = View.VISIBLE
        when (getDownloadState(item.url, item.fileName)) {
            DownloadState.NOT_STARTED -> {
                action.isEnabled = true
                action.text = null
                action.setIconResource(R.drawable.ic_download)
                action.setOnClickListener { listener.onDownloadRecordingClicked(item.url, item.fileName) }
            }
            DownloadState.DOWNLOADING -> {
                // No second download of the same file while one runs.
                action.isEnabled = false
                action.icon = null
                action.text = "${getDownloadProgress(item.url)} %"
                action.setOnClickListener(null)
            }
            DownloadState.COMPLETE -> {
                action.isEnabled = true
                action.text = null
                action.setIconResource(R.drawable.ic_play)
                action.setOnClickListener { listener.onPlayRecordingClicked(title, item.fileName) }
            }
        }
    }

    interface Listener : ChimeBaseMeetingAdapter.Listener {
        fun onPlayRecordingClicked(title: String, filename: String)
        fun onDownloadRecordingClicked(url: String, filename: String)
    }
}
