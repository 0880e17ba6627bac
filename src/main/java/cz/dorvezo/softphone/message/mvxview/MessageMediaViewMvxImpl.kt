/*
 * Shows a list of media attachment previews and relays taps on an item or its delete control to
 * every registered listener. The outer view inflates the preview layout and installs a
 * MessageMediaAdapter whose listener forwards item events unless the view is disabled.
 * showMediaItems hands a new list to the adapter, and setDisabled both blocks forwarding and dims
 * the whole view. The adapter draws images and videos as Glide thumbnails and other media as a
 * file-extension label, then overlays progress or error markers based on each item's process
 * state.
 */
package cz.dorvezo.softphone.message.mvxview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.MessageMediaItemViewBinding
import cz.dorvezo.gui.softphone.databinding.MessageMediaPreviewViewBinding
import cz.dorvezo.libsoftphone.internal.MediaType
import cz.dorvezo.softphone.message.mvxview.MessageMediaPresenter.MediaItemState
import cz.dorvezo.softphone.message.mvxview.MessageMediaPresenter.ProcessState
import cz.dorvezo.softphone.util.MediaUtils
import cz.dorvezo.softphone.util.Utils
import cz.dorvezo.util.Units

class MessageMediaViewMvxImpl(inflater: LayoutInflater, container: ViewGroup) :
    BaseObservableViewMvx<MessageMediaViewMvx.Listener>(), MessageMediaViewMvx {

    /**
     * Inflated with attachToRoot true, so the preview layout is added to the container as soon as
     * this view is constructed.
     */
    private val viewBinding = MessageMediaPreviewViewBinding.inflate(inflater, container, true)
    /**
     * Read by the adapter callbacks below; while true, taps still reach the adapter but are
     * dropped before any listener sees them.
     */
    private var isDisabled = false

    init {
        setRootView(viewBinding.root)

        viewBinding.messageAttachmentsList.adapter = MessageMediaAdapter(
            rootView.context,

            object : MessageMediaAdapter.Listener {
                override fun onItemClick(item: MessageMediaPresenter.MediaItemState) {
                    if (!isDisabled) {
                        listeners.forEach { it.onMediaItemClick(item) }
                    }
                }

                override fun onItemDeleteClick(item: MessageMediaPresenter.MediaItemState) {
                    if (!isDisabled) {
                        listeners.forEach { it.onMediaItemDeleteClick(item) }
                    }
                }
            })
    }

    /**
     * The cast holds because init installs a MessageMediaAdapter as this list's adapter.
     */
    override fun showMediaItems(items: List<MessageMediaPresenter.MediaItemState>) {
        (viewBinding.messageAttachmentsList.adapter as MessageMediaAdapter).refreshData(items)
    }

    /**
     * Only dims the root and gates click forwarding; items are not re-bound, so per-item alpha
     * from processing or error states stays as it was.
     */
    override fun setDisabled(disabled: Boolean) {
        isDisabled = disabled
        viewBinding.root.alpha = if (disabled) 0.5f else 1f
    }

    class MessageMediaAdapter(
        private val context: Context,
        private val listener: Listener
    ) : RecyclerView.Adapter<MessageMediaViewHolder>() {
        private val items = mutableListOf<MediaItemState>()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageMediaViewHolder {
            val viewHolder = MessageMediaViewHolder(
                MessageMediaItemViewBinding.inflate(LayoutInflater.from(context), parent, false)
            )

            viewHolder.binding.apply {
                // Click handlers are set once per holder, and the item is looked up by
                // adapterPosition at tap time, so a recycled holder reports whichever item it
                // currently shows.
                previewContainer.setOnClickListener {
                    listener.onItemClick(items[viewHolder.adapterPosition])
                }

                previewDelete.setOnClickListener {
                    listener.onItemDeleteClick(items[viewHolder.adapterPosition])
                }
            }

            return viewHolder
        }

        override fun onBindViewHolder(holder: MessageMediaViewHolder, position: Int) {
            val mediaItemState = items[position]
            val mediaItem = mediaItemState.mediaItem
            val processState = mediaItemState.processState

            val glide = Glide.with(holder.itemView.context)

            // Clears any earlier Glide request on a recycled holder so a late load cannot land in
            // this thumbnail; this runs before the branch, so document items are cleared too.
            glide.clear(holder.binding.thumbnail)

            holder.binding.apply {

                when (mediaItem.mediaType) {
                    MediaType.IMAGE, MediaType.VIDEO -> {
                        mediaPreview.visibility = View.VISIBLE
                        documentPreview.visibility = View.GONE

                        videoIcon.visibility = if (mediaItem.mediaType == MediaType.VIDEO) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                        val imageSize =
                            Units.dp(AndroidUtil.getDimension(R.dimen.attachment_preview_size).toFloat())

                        // The placeholder choice is passed as a flag that is true only for images,
                        // so videos get the other placeholder.
                        glide.load(mediaItem.uri)
                            .placeholder(MediaUtils.getMediaPlaceHolder(mediaItem.mediaType == MediaType.IMAGE))
                            .override(imageSize, imageSize)
                            .into(holder.binding.thumbnail)
                    }
                    else -> {
                        documentPreview.visibility = View.VISIBLE
                        mediaPreview.visibility = View.GONE

                        // Non-image, non-video items show only their file extension, upper-cased.
                        extView.text = Utils.toUpperCase(mediaItem.metaData.fileExtension)
                    }
                }

                val isProcessing = processState == ProcessState.IN_PROCESS
                val isError = processState == ProcessState.ERROR
                // Processing and error both dim the preview; because processState is a single
                // value, at most one of the progress and error markers is shown.
                previewContainer.alpha = if (isProcessing || isError) 0.5f else 1f

                previewProgress.visibility = if (isProcessing) View.VISIBLE else View.GONE
                previewError.visibility = if (isError) View.VISIBLE else View.GONE
            }
        }

        /**
         * Copies the list and reverses it, so input [a, b, c] is shown as c, b, a; the click
         * handlers index this same reversed list, so callbacks still receive the tapped item.
         */
        fun refreshData(data: List<MediaItemState>) {
            items.apply {
                clear()
                addAll(data)
                // Items are shown in reverse order
                reverse()
            }
            // Every row is rebound, which is why onBindViewHolder clears the previous Glide
            // request first.
            notifyDataSetChanged()
        }

        interface Listener {
            fun onItemClick(item: MediaItemState)

            fun onItemDeleteClick(item: MediaItemState)
        }
    }

    class MessageMediaViewHolder(val binding: MessageMediaItemViewBinding) : RecyclerView.ViewHolder(binding.root)

}
