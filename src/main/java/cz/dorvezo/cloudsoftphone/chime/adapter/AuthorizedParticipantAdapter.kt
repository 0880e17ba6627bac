/*
 * Shows each authorized participant name as one text row; the base class holds the list and calls
 * these two methods to make and fill rows.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.gui.softphone.databinding.MeetingAuthorizedParticipantBinding

class AuthorizedParticipantAdapter(
    private val context: Context,
) : BaseModeratorAdapter<String>() {

    override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseModeratorViewHolder {
        val binding = MeetingAuthorizedParticipantBinding.inflate(LayoutInflater.from(context), parent, false)
        return BaseModeratorViewHolder(binding)
    }

    override fun bindItemViewHolder(
        holder: BaseModeratorViewHolder,
        position: Int
    ) {
        // The cast holds because createItemViewHolder is the only place these holders are made.
        val viewBinding = holder.viewBinding as MeetingAuthorizedParticipantBinding
        viewBinding.participantView.text = items[position]
    }
}
