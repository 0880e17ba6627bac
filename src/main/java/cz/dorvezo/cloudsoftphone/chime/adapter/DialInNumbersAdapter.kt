/*
 * Shows a room's dial-in phone numbers in the moderator list base, binding each number together
 * with its description. The rows have no click handling, so the list is only for display.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.chime.data.ChimePstnPhoneNumberInfo
import cz.dorvezo.cloudsoftphone.databinding.ChimeDialInNumberItemBinding

/**
 * Read-only list of a room's dial-in (PSTN) numbers, each with its description below it.
 */
class DialInNumbersAdapter(
    private val context: Context,
) : BaseModeratorAdapter<ChimePstnPhoneNumberInfo>() {

    override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseModeratorViewHolder {
        // Rows are inflated without attaching them to parent, which leaves adding them to the
        // RecyclerView.
        val binding = ChimeDialInNumberItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return BaseModeratorViewHolder(binding)
    }

    override fun bindItemViewHolder(
        holder: BaseModeratorViewHolder,
        position: Int
    ) {
        val viewBinding = holder.viewBinding as ChimeDialInNumberItemBinding
        val number = items[position]
        viewBinding.phoneNumberView.text = number.phoneNumber
        // Visibility is set on every bind, because a recycled row may still hold the hidden or
        // shown state from an earlier number.
        viewBinding.descriptionView.text = number.description
        // An empty description leaves no blank line under the number.
        viewBinding.descriptionView.visibility =
            if (number.description.isEmpty()) View.GONE else View.VISIBLE
    }
}
