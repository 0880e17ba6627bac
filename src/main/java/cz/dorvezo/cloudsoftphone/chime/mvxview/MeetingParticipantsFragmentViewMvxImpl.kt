/*
 * Shows the participant list and routes the per-row controls and the overflow popup to listeners
 * as attendee ids. refreshData works out from the incoming list whether the local user moderates,
 * then rebinds every row, so the row controls follow the latest roster. Video state is read from
 * the shared tile collection at bind time. The popup's actions are built per attendee from its
 * role and the personalMeeting flag.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import cz.dorvezo.cloudsoftphone.chime.data.VideoCollectionTile
import cz.dorvezo.cloudsoftphone.chime.role.UserRole
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingParticipantItemBinding
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingParticipantsBinding
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R

/**
 * List of the meeting's participants with their microphone and video state. When the local user is
 * the owner or a moderator, the rows of the others offer muting, stopping video, removing and,
 * outside personal meetings, granting or revoking the moderator role; "mute all" is offered too.
 *
 * @param videoTiles the meeting's current video tiles, read again on every refresh.
 */
class MeetingParticipantsFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    private val videoTiles: Collection<VideoCollectionTile>,
    private val personalMeeting: Boolean,
) : BaseObservableViewMvx<MeetingParticipantsFragmentViewMvx.Listener>(), MeetingParticipantsFragmentViewMvx {

    private val binding = ChimeMeetingParticipantsBinding.inflate(inflater, container, false)
    private val adapter = ParticipantsAdapter()
    /**
     * Set only by refreshData; false until the first refresh, so no moderator controls appear
     * before a roster arrives.
     */
    private var selfIsModerator = false

    init {
        setRootView(binding.root)
        binding.participantsListView.layoutManager = LinearLayoutManager(context)
        binding.participantsListView.adapter = adapter
        binding.muteAllView.setOnClickListener {
            for (listener in listeners) {
                listener.onMuteAllClicked()
            }
        }
        binding.cancelView.setOnClickListener {
            for (listener in listeners) {
                listener.onCancelClicked()
            }
        }
        // Hidden at start, matching selfIsModerator being false before the first refresh.
        binding.muteAllView.visibility = View.GONE
    }

    override fun refreshData(participants: List<RosterAttendee>) {
        // True only when some attendee marked isSelf holds the owner or moderator role; a list
        // without the local user leaves every action off.
        selfIsModerator = participants.any { it.isSelf && it.role.isModeratorRole() }
        binding.muteAllView.visibility = if (selfIsModerator) View.VISIBLE else View.GONE
        adapter.setItems(participants)
    }

    /**
     * An extension on a nullable role, so an attendee with no role counts as neither owner nor
     * moderator.
     */
    private fun UserRole?.isModeratorRole() = this == UserRole.OWNER || this == UserRole.MODERATOR

    /**
     * Tiles flagged isContent are skipped, so only an active non-content tile of that attendee
     * counts as video on.
     */
    private fun hasActiveVideo(attendeeId: String) =
        videoTiles.any { !it.isContent && it.isActive && it.attendeeId == attendeeId }

    private fun showActions(anchor: View, attendee: RosterAttendee) {
        val popup = PopupMenu(context, anchor)
        // Kick is offered in every popup; the role items are added below only outside personal
        // meetings.
        popup.menu.add(Menu.NONE, ACTION_KICK, Menu.NONE, R.string.chime_meeting_kick_attendee)
        if (!personalMeeting) {
            when (attendee.role) {
                UserRole.MODERATOR ->
                    popup.menu.add(Menu.NONE, ACTION_REVOKE_MODERATOR, Menu.NONE, R.string.chime_meeting_revoke_moderator)
                // The owner keeps the role; everybody else may be made a moderator.
                UserRole.OWNER -> {}
                else ->
                    popup.menu.add(Menu.NONE, ACTION_MAKE_MODERATOR, Menu.NONE, R.string.chime_meeting_make_moderator)
            }
        }
        // Each listener is called for the picked item id; an id matched by no branch does nothing,
        // and returning true marks the click as handled.
        popup.setOnMenuItemClickListener { item ->
            for (listener in listeners) {
                when (item.itemId) {
                    ACTION_KICK -> listener.onKickAttendeeClicked(attendee.attendeeId)
                    ACTION_MAKE_MODERATOR -> listener.onMakeModeratorClicked(attendee.attendeeId)
                    ACTION_REVOKE_MODERATOR -> listener.onRevokeModeratorClicked(attendee.attendeeId)
                }
            }
            true
        }
        popup.show()
    }

    /**
     * Inner, so its rows can read selfIsModerator, videoTiles and listeners of the outer view.
     */
    private inner class ParticipantsAdapter : RecyclerView.Adapter<ParticipantHolder>() {
        private val items = mutableListOf<RosterAttendee>()

        fun setItems(participants: List<RosterAttendee>) {
            items.clear()
            items.addAll(participants)
            // All rows are rebound, since the moderator flag may have changed for every row and
            // not only for changed attendees.
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ParticipantHolder(
            ChimeMeetingParticipantItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun onBindViewHolder(holder: ParticipantHolder, position: Int) {
            val attendee = items[position]
            val row = holder.binding
            // An attendee without a name is labelled with its userId.
            row.nameView.text = attendee.attendeeName.ifEmpty { attendee.userId }
            row.micView.setImageResource(if (attendee.isMuted) R.drawable.ic_mic_muted_chime else R.drawable.ic_mic)
            val videoOn = hasActiveVideo(attendee.attendeeId)
            // Video off is shown dimmed to 40% opacity rather than hidden.
            row.videoView.alpha = if (videoOn) 1.0f else 0.4f
            // Moderator actions apply to the others only.
            val actionsEnabled = selfIsModerator && !attendee.isSelf
            // Muting is offered only for unmuted others, e.g. an attendee who is already muted
            // shows the muted icon, disabled.
            row.micView.isEnabled = actionsEnabled && !attendee.isMuted
            row.micView.setOnClickListener {
                for (listener in listeners) {
                    listener.onMicClicked(attendee.attendeeId)
                }
            }
            // Stopping video is offered only while that attendee has an active camera tile.
            row.videoView.isEnabled = actionsEnabled && videoOn
            row.videoView.setOnClickListener {
                for (listener in listeners) {
                    listener.onVideoClicked(attendee.attendeeId)
                }
            }
            row.moreView.visibility = if (actionsEnabled) View.VISIBLE else View.GONE
            // The listener is set even when the button is hidden; showActions is reached only
            // through a visible button.
            row.moreView.setOnClickListener { showActions(it, attendee) }
        }
    }

    private class ParticipantHolder(val binding: ChimeMeetingParticipantItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val ACTION_KICK = 1
        const val ACTION_MAKE_MODERATOR = 2
        const val ACTION_REVOKE_MODERATOR = 3
    }
}
