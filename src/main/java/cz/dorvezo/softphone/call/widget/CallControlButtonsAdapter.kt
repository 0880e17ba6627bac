/*
 * Shows call-control buttons, in sorted order, in a RecyclerView. Callers pass items to
 * refreshData, which orders them by sortKey and hands the list to ListAdapter's background
 * diffing. Each view holder gets its click and long-click listeners once, at creation; they look
 * up the current item by adapter position when pressed, so binding only updates icon, label,
 * content description and enabled state. Icons load through Glide as state-list assets keyed by
 * each button state's stateSpec, and labels are mapped the same way.
 */
package cz.dorvezo.softphone.call.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cz.dorvezo.glide.assetext.asStateListImageAsset
import cz.dorvezo.gui.softphone.databinding.CallControlsItemLayoutBinding
import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor
import cz.dorvezo.softphone.functions.data.FunctionsButtonInfo
import cz.dorvezo.softphone.functions.data.FunctionsButtonState

/**
 * Adapter to bind call controls into buttons.
 */
class CallControlButtonsAdapter :
    ListAdapter<
            CallControlButtonsAdapter.CallControlButtonItem,
            CallControlButtonsAdapter.CallControlButtonsViewHolder>(
            CallControlButtonsDiff()
        ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallControlButtonsViewHolder {
        val binding = CallControlsItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CallControlButtonsViewHolder(viewBinding = binding).also { holder ->
            holder.binding.callControlButton.setOnClickListener {
                // runCatching guards the lookup. A detached or removed holder reports NO_POSITION
                // (-1), getItem throws, and the click is then ignored.
                runCatching { getItem(holder.adapterPosition) }
                    .getOrNull()
                    ?.info
                    ?.onClick
                    ?.action
                    ?.invoke()
            }
            holder.binding.callControlButton.setOnLongClickListener {
                val item = runCatching {
                    getItem(holder.adapterPosition)
                }.getOrNull() ?: return@setOnLongClickListener false
                val onLongClick = item.info.onLongClick ?: return@setOnLongClickListener false
                onLongClick.action.invoke()
                // The press is consumed only after an action has actually run.
                true
            }
        }
    }

    override fun onBindViewHolder(holder: CallControlButtonsViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.callControlButton.bindInfo(info = item.info)
        holder.binding.callControlButton.isEnabled = item.enabled
    }

    /**
     * Set new data, that needs to be sorted
     */
    fun refreshData(data: List<CallControlButtonItem>) {
        // sortedBy is stable, so items with equal keys keep their input order. For example, keys
        // 2, 0, 2 put the 0 item first, then both 2 items in the order they were passed.
        val customSortedList = data.sortedBy { it.sortKey }
        submitList(customSortedList)
    }

    private fun CallControlImageButton.bindInfo(
        info: FunctionsButtonInfo,
    ) {
        // Clearing first cancels any load still pending from an item previously bound to this
        // recycled view. A null icon therefore cannot leave the old image showing.
        Glide.with(context)
            .asStateListImageAsset()
            .clear(this@bindInfo)

        val icon = info.icon
        if (icon != null) {
            Glide.with(context)
                .asStateListImageAsset()
                .loadStateListImageAsset(icon.toStateListImageAsset())
                .into(this)
        }
        setLabel(info.label.toToStateListString())
        contentDescription = info.contentDescription
    }

    private fun Map<FunctionsButtonState, ImageAssetDescriptor>.toStateListImageAsset(): Map<IntArray, ImageAssetDescriptor> =
        entries.associate { entry -> entry.key.stateSpec to entry.value }

    private fun Map<FunctionsButtonState, String>.toToStateListString(): StateListString =
        StateListString(entries.associate { entry -> entry.key.stateSpec to entry.value })

    /**
     * Holder for a call control button
     */
    class CallControlButtonsViewHolder(viewBinding: CallControlsItemLayoutBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        val binding = viewBinding
    }

    /**
     * Diff class for comparing if the data-set was changed
     */
    private class CallControlButtonsDiff :
        DiffUtil.ItemCallback<CallControlButtonItem>() {

        /**
         * Identity is defined as equal content. A button whose label or enabled flag changes is
         * therefore diffed as a removal plus an insertion, not an in-place update.
         */
        override fun areItemsTheSame(
            oldItem: CallControlButtonItem,
            newItem: CallControlButtonItem,
        ): Boolean = areContentsTheSame(
            oldItem = oldItem,
            newItem = newItem
        )

        override fun areContentsTheSame(
            oldItem: CallControlButtonItem,
            newItem: CallControlButtonItem,
        ): Boolean {
            // The onClick and onLongClick actions are not compared, so a new list that differs
            // only in actions does not rebind. The listeners still pick up the new actions,
            // because they read the current item when pressed.
            return oldItem.info.contentDescription == newItem.info.contentDescription &&
                    oldItem.info.icon == newItem.info.icon &&
                    oldItem.info.label == newItem.info.label &&
                    oldItem.enabled == newItem.enabled
        }
    }

    /**
     * Item class to use for the recycler view the [info] provides the data and [sortKey]
     * specifies the position of the item in the sorted list
     */
    data class CallControlButtonItem(
        val info: FunctionsButtonInfo,
        val enabled: Boolean = true,
    ) {
        // Not part of equals/hashCode/copy; only used for ordering
        var sortKey: Int = 0
            private set

        /**
         * sortKey is set only here, after the primary constructor runs. Since copy() passes only
         * primary properties, a copied item gets sortKey 0.
         */
        constructor(
            sortKey: Int,
            info: FunctionsButtonInfo,
            enabled: Boolean = true,
        ) : this(info, enabled) {
            this.sortKey = sortKey
        }
    }
}
