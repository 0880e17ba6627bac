/*
 * Adapts a paged list of call-log entries into a RecyclerView by mapping each item's subtype to an
 * integer view type and letting RemoteCallLogViewHolder build and bind the matching row. Click
 * handling is wired once per holder in onCreateViewHolder, not in bind. At click time each
 * listener looks up the item currently shown through bindingAdapterPosition and itemAt, then
 * forwards it to Callback. Binding and view-type lookup call requireNotNull, so any null
 * placeholder that paging exposes at a visible position throws instead of showing an empty row.
 */
package cz.dorvezo.softphone.history.calllog.view.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogCallHistoryItemBinding
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogLoadingFooterItemBinding
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogVoicemailHistoryItemBinding

class RemoteCallLogAdapter(
    private val callback: Callback,
) : PagingDataAdapter<RemoteCallLogItem, RemoteCallLogViewHolder>(ItemDiffCallback) {

    /**
     * Rows are matched by id, so an entry whose fields change keeps its position and is rebound
     * rather than removed and re-inserted; full equality then decides whether that rebind is
     * needed.
     */
    object ItemDiffCallback : DiffUtil.ItemCallback<RemoteCallLogItem>() {
        override fun areItemsTheSame(oldItem: RemoteCallLogItem, newItem: RemoteCallLogItem): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: RemoteCallLogItem, newItem: RemoteCallLogItem): Boolean =
            oldItem == newItem
    }

    /**
     * Each subtype must map to a distinct ViewType value, because onCreateViewHolder turns the
     * integer back into the enum entry.
     */
    override fun getItemViewType(position: Int): Int =
        when (requireNotNull(getItem(position))) {
            is RemoteCallLogItem.Call -> RemoteCallLogViewHolder.ViewType.Call
            is RemoteCallLogItem.Voicemail -> RemoteCallLogViewHolder.ViewType.VoiceMail
            is RemoteCallLogItem.LoadingFooter -> RemoteCallLogViewHolder.ViewType.LoadingFooter
        }.value

    override fun onBindViewHolder(holder: RemoteCallLogViewHolder, position: Int) {
        return holder.bind(requireNotNull(getItem(position)))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemoteCallLogViewHolder {
        // Reverses getItemViewType; the !! throws if an integer arrives that no ViewType entry
        // carries.
        val type = RemoteCallLogViewHolder.ViewType.entries.find { it.value == viewType }!!
        // Listeners are attached here, once per holder, so they must not capture a position or
        // item; they resolve both when the user taps, which stays correct after the holder is
        // rebound to another entry.
        return RemoteCallLogViewHolder.fromViewType(type, parent).also { viewHolder ->
            // used as an expression so that all view types must be handled
            when (type) {
                RemoteCallLogViewHolder.ViewType.Call, RemoteCallLogViewHolder.ViewType.VoiceMail ->
                    with(viewHolder.itemView) {
                        setOnClickListener {
                            // bindingAdapterPosition is NO_POSITION while the row is being removed
                            // or its update is pending, and itemAt turns that into null so the tap
                            // is dropped.
                            itemAt(viewHolder.bindingAdapterPosition)?.let(callback::onItemClick)
                        }
                        setOnLongClickListener {
                            itemAt(viewHolder.bindingAdapterPosition)?.let(callback::onItemLongClick)
                            // Returning true consumes the long press so no ordinary click follows
                            // it.
                            true
                        }
                    }
                RemoteCallLogViewHolder.ViewType.LoadingFooter -> Unit
            }::class

            // Dispatching on the binding class reaches the per-row buttons, which exist only on
            // these layouts.
            when (viewHolder.viewBinding) {
                is ViewRemoteCallLogCallHistoryItemBinding ->
                    viewHolder.viewBinding.callInfoIcon.setOnClickListener {
                        itemAt(viewHolder.bindingAdapterPosition)?.let { item ->
                            callback.onItemMenuOptionClick(item, RemoteCallLogItem.ItemMenu.Option.Info)
                        }
                    }

                is ViewRemoteCallLogVoicemailHistoryItemBinding ->
                    with(viewHolder.viewBinding) {
                        voicemailInfoButton.setOnClickListener {
                            itemAt(viewHolder.bindingAdapterPosition)?.let { item ->
                                callback.onItemMenuOptionClick(item, RemoteCallLogItem.ItemMenu.Option.Info)
                            }
                        }
                        voicemailDeleteButton.setOnClickListener {
                            itemAt(viewHolder.bindingAdapterPosition)?.let { item ->
                                callback.onItemMenuOptionClick(item, RemoteCallLogItem.ItemMenu.Option.Delete)
                            }
                        }
                        voicemailCallButton.setOnClickListener {
                            itemAt(viewHolder.bindingAdapterPosition)?.let { item ->
                                callback.onItemMenuOptionClick(item, RemoteCallLogItem.ItemMenu.Option.Call)
                            }
                        }
                    }

                is ViewRemoteCallLogLoadingFooterItemBinding ->
                    viewHolder.viewBinding.callLogRetryButton.setOnClickListener {
                        // Retry needs no item, so no position lookup is done for the footer.
                        callback.onLoadRetryClick()
                    }
            }
        }
    }

    /**
     * Unlike bind, this tolerates both NO_POSITION and a null item from getItem by returning null.
     */
    private fun itemAt(position: Int): RemoteCallLogItem? =
        if (position == RecyclerView.NO_POSITION) null else getItem(position)

    /**
     * Implemented by the owner of the list; every item-bearing call receives the entry resolved at
     * the moment of the click.
     */
    interface Callback {
        fun onItemClick(entry: RemoteCallLogItem)
        fun onItemLongClick(entry: RemoteCallLogItem)
        fun onItemMenuOptionClick(entry: RemoteCallLogItem, option: RemoteCallLogItem.ItemMenu.Option)
        fun onLoadRetryClick()
    }
}
