/*
 * Adapts a paged details list into RecyclerView rows. The list mixes playback controls, a caller
 * header, date headers, individual calls and a loading footer. Only Call items carry an id, so
 * every other row is identified by full equality. onCreateViewHolder attaches listeners once per
 * holder according to its view type. Playback rows forward play presses and user-driven seeks to
 * Callback, call rows forward the Call resolved at click time, and header rows get no listeners.
 */
package cz.dorvezo.softphone.history.calllog.view.adapter

import android.view.ViewGroup
import android.widget.SeekBar
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogLoadingFooterItemBinding
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogPlaybackConrolsItemBinding
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailsViewHolder.ViewType

/**
 * Shortens the subtype name in the diff, the click lookup and the Callback signatures.
 */
private typealias Call = RemoteCallLogDetailItem.Call

class RemoteCallLogCallDetailsAdapter(
    private val callback: Callback,
) : PagingDataAdapter<RemoteCallLogDetailItem, RemoteCallLogDetailsViewHolder>(ItemDiffCallback) {

    object ItemDiffCallback : DiffUtil.ItemCallback<RemoteCallLogDetailItem>() {
        /**
         * A header or control row counts as the same item only when fully equal, so any change to
         * it is animated as a removal plus an insertion rather than an in-place update.
         */
        override fun areItemsTheSame(oldItem: RemoteCallLogDetailItem, newItem: RemoteCallLogDetailItem): Boolean =
            when {
                oldItem is Call && newItem is Call -> oldItem.id == newItem.id
                else -> areContentsTheSame(oldItem, newItem)
            }

        override fun areContentsTheSame(oldItem: RemoteCallLogDetailItem, newItem: RemoteCallLogDetailItem): Boolean =
            oldItem == newItem
    }

    /**
     * Any subtype not listed here fails with error when the row is laid out.
     */
    override fun getItemViewType(position: Int): Int =
        when (requireNotNull(getItem(position))) {
            is RemoteCallLogDetailItem.PlaybackControls -> ViewType.PlaybackControls
            is RemoteCallLogDetailItem.CallerInfoHeader -> ViewType.CallerInfoHeader
            is RemoteCallLogDetailItem.DateHeader -> ViewType.DateHeader
            is RemoteCallLogDetailItem.Call -> ViewType.Call
            is RemoteCallLogDetailItem.LoadingFooter -> ViewType.LoadingFooter
            else -> error("wrong item")
        }.value

    override fun onBindViewHolder(holder: RemoteCallLogDetailsViewHolder, position: Int) {
        return holder.bind(requireNotNull(getItem(position)))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemoteCallLogDetailsViewHolder {
        // Throws if the integer matches no ViewType entry.
        val type = ViewType.entries.find { it.value == viewType }!!
        return RemoteCallLogDetailsViewHolder.fromViewType(type, parent).also { holder ->
            when (type) {
                // The cast relies on fromViewType having inflated this binding for
                // PlaybackControls; a mismatch throws ClassCastException.
                ViewType.PlaybackControls -> (holder.viewBinding as ViewRemoteCallLogPlaybackConrolsItemBinding).run {
                    playButton.setOnClickListener {
                        callback.onPlayButtonClicked()
                    }
                    // Both controls trigger the same action, so the callback alone decides between
                    // playing and pausing.
                    playbackOption.setOnClickListener {
                        callback.onPlayButtonClicked()
                    }
                    playbackSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                            // Skipping changes that are not fromUser keeps code that moves the
                            // slider to track playback from echoing back as seek requests.
                            if (fromUser) callback.onPlaybackSeek(progress)
                        }

                        // Seeks are reported on every progress step while dragging, so nothing is
                        // needed when tracking starts or stops.
                        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                    })
                }
                ViewType.LoadingFooter -> (holder.viewBinding as ViewRemoteCallLogLoadingFooterItemBinding).run {
                    callLogRetryButton.setOnClickListener {
                        callback.onLoadRetryClick()
                    }
                }
                ViewType.Call -> {
                    holder.itemView.apply {
                        // The safe cast yields null for any non-Call or null item, so only calls
                        // reach the callback.
                        val onCall = { pos: Int -> getItem(pos) as? Call }
                        setOnClickListener { onCall(holder.bindingAdapterPosition)?.let { callback.onCallItemClick(it) } }
                        // Returning true consumes the long press so no click fires after it.
                        setOnLongClickListener { onCall(holder.bindingAdapterPosition)?.let { callback.onCallItemLongClick(it) }; true }
                    }
                }
                else -> Unit
            }
        }
    }

    interface Callback {
        fun onCallItemClick(entry: Call)
        fun onCallItemLongClick(entry: Call)
        fun onPlaybackSeek(progress: Int)
        fun onPlayButtonClicked()
        fun onLoadRetryClick()
    }
}
