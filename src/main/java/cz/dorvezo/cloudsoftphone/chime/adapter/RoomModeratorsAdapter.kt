package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingModerator
import cz.dorvezo.cloudsoftphone.databinding.ChimeRoomModeratorItemBinding

/**
 * Moderators of a meeting room. Each row offers removal, except the row of the signed-in user
 * (matched by cloud username), who cannot remove themselves.
 */
class RoomModeratorsAdapter(
    private val context: Context,
    private val cloudUserName: String?,
    private val listener: Listener,
) : BaseModeratorAdapter<ChimeMeetingModerator>() {

    override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseModeratorViewHolder {
        val binding = ChimeRoomModeratorItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return BaseModeratorViewHolder(binding)
    }

    override fun bindItemViewHolder(
        holder: BaseModeratorViewHolder,
        position: Int
    ) {
        // createItemViewHolder always builds holders from ChimeRoomModeratorItemBinding.
        val viewBinding = holder.viewBinding as ChimeRoomModeratorItemBinding
        val moderator = items[position]
        // Moderators without a display name are shown by their cloud username.
        viewBinding.moderatorNameView.text = moderator.displayName.ifEmpty { moderator.cloudUsername }
        val isSelf = cloudUserName != null && cloudUserName == moderator.cloudUsername
        viewBinding.removeModeratorView.visibility = if (isSelf) View.GONE else View.VISIBLE
        viewBinding.removeModeratorView.setOnClickListener {
            listener.onRemoveModerator(moderator.id)
        }
    }

    interface Listener {
        fun onRemoveModerator(userId: String)
    }
}
