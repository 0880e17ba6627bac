/*
 * Shows a list of FunctionsButtonInfo entries as AccountDetailsImageButton views in a
 * RecyclerView. Click listeners are attached once, when a holder is created, and look up the
 * holder's current item each time they fire. Binding clears the button's previous Glide request,
 * loads the state-list icon if the item has one, and sets the description and the state-keyed
 * title. refreshData passes a new list to submitList, which diffs it against the old one with
 * CallControlButtonsDiff.
 */
package cz.dorvezo.softphone.app

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import cz.dorvezo.glide.assetext.asStateListImageAsset
import cz.dorvezo.gui.softphone.databinding.AccountDetailsButtonItemLayoutBinding
import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor
import cz.dorvezo.softphone.call.widget.StateListString
import cz.dorvezo.softphone.functions.data.FunctionsButtonInfo
import cz.dorvezo.softphone.functions.data.FunctionsButtonState

class AccountDetailsButtonsAdapter :
    ListAdapter<FunctionsButtonInfo, AccountDetailsButtonsAdapter.AccountDetailsButtonsViewHolder>(
        CallControlButtonsDiff()
    ) {

    class AccountDetailsButtonsViewHolder(val binding: AccountDetailsButtonItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AccountDetailsButtonsAdapter.AccountDetailsButtonsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = AccountDetailsButtonItemLayoutBinding.inflate(inflater, parent, false)
        return AccountDetailsButtonsViewHolder(binding).also { viewHolder ->
            viewHolder.binding.accountDetailsButton.run {
                setOnClickListener {
                    runCatching {
                        // getItem throws for out-of-range positions such as
                        // RecyclerView.NO_POSITION, which a holder reports while it is being
                        // removed. getOrNull turns that case into a click that does nothing.
                        getItem(viewHolder.bindingAdapterPosition)
                    }.getOrNull()?.onClick?.action?.invoke()
                }
                setOnLongClickListener {
                    val onLongClick =
                        runCatching { getItem(viewHolder.bindingAdapterPosition) }.getOrNull()?.onLongClick
                    // Returning false leaves the long press unconsumed when the item defines no
                    // long-click action.
                    if (onLongClick == null) {
                        false
                    } else {
                        onLongClick.action()
                        true
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: AccountDetailsButtonsAdapter.AccountDetailsButtonsViewHolder,
        position: Int
    ) {
        val button = getItem(position)
        // clearing since the AccountDetailsImageButton implements GlideViewTarget
        Glide
            .with(holder.binding.accountDetailsButton.context)
            .asStateListImageAsset()
            .clear(holder.binding.accountDetailsButton)

        // When the item has no icon, no load is started, so the button stays cleared and the next
        // line hides the icon view.
        button.icon?.let { iconMapping ->
            Glide
                .with(holder.binding.accountDetailsButton.context)
                .asStateListImageAsset()
                .loadStateListImageAsset(iconMapping.toStateListImageAsset())
                .into(holder.binding.accountDetailsButton)
        }
        holder.binding.accountDetailsButton.showIcon(button.icon != null)
        holder.binding.accountDetailsButton.setContentDescription(button.contentDescription)
        // The label map's FunctionsButtonState keys are replaced by their stateSpec arrays, so the
        // title can change with the view's state.
        holder.binding.accountDetailsButton.setTitle(button.label.toToStateListString())
    }

    fun refreshData(data: List<FunctionsButtonInfo>) {
        submitList(data)
    }

    private class CallControlButtonsDiff : DiffUtil.ItemCallback<FunctionsButtonInfo>() {

        /**
         * Identity is the same as full content equality. Any change to the description, icon or
         * label therefore counts as removing one item and inserting another, not as an update in
         * place.
         */
        override fun areItemsTheSame(
            oldItem: FunctionsButtonInfo,
            newItem: FunctionsButtonInfo
        ): Boolean {
            return areContentsTheSame(oldItem, newItem)
        }

        override fun areContentsTheSame(
            oldItem: FunctionsButtonInfo,
            newItem: FunctionsButtonInfo
        ): Boolean {
            return oldItem.contentDescription == newItem.contentDescription &&
                    oldItem.icon == newItem.icon &&
                    oldItem.label == newItem.label
        }
    }
}

/**
 * Glide's state-list asset is keyed by view state spec arrays, so each FunctionsButtonState key is
 * mapped to its stateSpec.
 */
private fun Map<FunctionsButtonState, ImageAssetDescriptor>.toStateListImageAsset(): Map<IntArray, ImageAssetDescriptor> =
    mapKeys { it.key.stateSpec }

private fun Map<FunctionsButtonState, String>.toToStateListString(): StateListString =
    mapKeys { it.key.stateSpec }.let { StateListString(it) }
