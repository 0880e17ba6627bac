/*
 * Keeps the full roster in allItems and the list actually bound in items, which filterItems
 * derives from allItems, either all attendees or only active speakers. refreshData replaces the
 * roster and updateItem patches one attendee in both lists; each filters or notifies as needed.
 * The layout manager and tile size follow viewType, and the layout manager is applied only once
 * the RecyclerView is attached. Holders attached to the window are tracked for getItemVisibility.
 * The open popup menu is remembered together with a snapshot of its attendee and of the local
 * moderator status, so that shouldHideContextMenu can close a menu whose offers no longer match
 * the roster.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingViewBinder
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import cz.dorvezo.cloudsoftphone.chime.interfaces.ContextMenuListener
import cz.dorvezo.cloudsoftphone.chime.role.UserRole
import cz.dorvezo.cloudsoftphone.chime.utils.ViewType
import cz.dorvezo.cloudsoftphone.databinding.ChimeAttendeeTileBinding
import cz.dorvezo.gui.softphone.R

/**
 * Tiles of the meeting's attendees. In gallery view they fill a grid of [GALLERY_COLUMNS] columns;
 * in speaker view they form a strip of small tiles. Each tile shows the attendee's camera video
 * when it runs, the name and the microphone state. A long press opens the attendee's context menu:
 * pinning for everybody, and for the owner and moderators also the moderator actions on the others.
 */
class AttendeeAdapter(
    private val meetingViewBinder: MeetingViewBinder,
    private val context: Context,
    private val contextMenuListener: ContextMenuListener,
    private val personalMeeting: Boolean,
) : RecyclerView.Adapter<AttendeeAdapter.AttendeeHolder>() {

    /**
     * Adapter positions always index items, never allItems.
     */
    private val allItems = mutableListOf<RosterAttendee>()
    private val items = mutableListOf<RosterAttendee>()
    private var viewType = ViewType.GALLERY_VIEW
    private var onlyActiveSpeaker = false
    private var recyclerView: RecyclerView? = null
    /**
     * Filled and emptied by the attach and detach callbacks; only these holders count as on
     * screen.
     */
    private val attachedHolders = mutableSetOf<AttendeeHolder>()

    private var contextMenu: PopupMenu? = null
    /**
     * A copy taken when the menu opened, compared with the current roster entry by
     * shouldHideContextMenu.
     */
    private var contextMenuAttendee: RosterAttendee? = null

    /**
     * Size of one gallery tile: a column of the screen width with a 4:3 aspect ratio.
     */
    val gallerySpeakerViewSize: Size
        get() {
            // With a screen width of 1080, each tile is 540 wide and 540 * 3 / 4 = 405 high.
            val width = AndroidUtil.getScreenWidth() / GALLERY_COLUMNS
            return Size(width, width * 3 / 4)
        }

    private val speakerStripTileSize: Size
        get() {
            // Four tiles share the screen width: 1080 gives 270 wide and 270 * 3 / 4 = 202 high,
            // with the integer division dropping the half.
            val width = AndroidUtil.getScreenWidth() / SPEAKER_STRIP_TILES
            return Size(width, width * 3 / 4)
        }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // A view type switched before attachment is only stored and takes effect here.
        applyLayoutManager()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    fun switchViewType(viewType: ViewType) {
        if (this.viewType == viewType) return
        this.viewType = viewType
        applyLayoutManager()
        // A full rebind is needed because every tile's size depends on the view type.
        notifyDataSetChanged()
    }

    /**
     * While on, only the attendee currently speaking keeps a tile.
     */
    fun showOnlyActiveSpeaker(show: Boolean) {
        if (onlyActiveSpeaker == show) return
        onlyActiveSpeaker = show
        // items must be refiltered before the notify, so the item count and positions match what
        // the RecyclerView is told.
        filterItems()
        notifyDataSetChanged()
    }

    /**
     * [View.VISIBLE] while the attendee's tile is on screen, [View.GONE] otherwise.
     */
    fun getItemVisibility(attendeeId: String): Int =
        if (attachedHolders.any { it.attendee?.attendeeId == attendeeId && it.itemView.visibility == View.VISIBLE }) {
            View.VISIBLE
        } else {
            View.GONE
        }

    fun updateItem(attendee: RosterAttendee) {
        val allIndex = allItems.indexOfFirst { it.attendeeId == attendee.attendeeId }
        // allItems is updated even when the attendee is filtered out, so a later filterItems uses
        // the new data; only a bound position is notified.
        if (allIndex >= 0) allItems[allIndex] = attendee
        val index = items.indexOfFirst { it.attendeeId == attendee.attendeeId }
        if (index >= 0) {
            items[index] = attendee
            notifyItemChanged(index)
        }
    }

    fun refreshData(attendees: Collection<RosterAttendee>) {
        allItems.clear()
        allItems.addAll(attendees)
        filterItems()
        notifyDataSetChanged()
    }

    /**
     * Closes the open context menu when its attendee has left the meeting or the local user's role
     * no longer allows what it offered. Returns whether it was closed.
     */
    fun shouldHideContextMenu(): Boolean {
        // With no menu open, there is nothing to close and the result is false.
        val menu = contextMenu ?: return false
        val attendee = contextMenuAttendee
        val current = attendee?.let { a -> allItems.firstOrNull { it.attendeeId == a.attendeeId } }
        // For example, if the local user was a moderator when the menu opened and has since been
        // demoted, selfIsModerator() differs from the stored flag and the menu is closed.
        val stale = attendee == null || current == null || current.role != attendee.role ||
            current.isPinned != attendee.isPinned || selfIsModerator() != contextMenuForModerator
        if (stale) {
            menu.dismiss()
            contextMenu = null
            contextMenuAttendee = null
        }
        return stale
    }

    /**
     * Binds the visible tiles to the current video streams again.
     */
    fun updateVideos() {
        // Rebinding every position makes onBindViewHolder look up each attendee's active video
        // again.
        notifyItemRangeChanged(0, items.size)
    }

    private fun filterItems() {
        items.clear()
        if (onlyActiveSpeaker) {
            // When nobody is marked as the active speaker, the list is empty.
            items.addAll(allItems.filter { it.isActiveSpeaker })
        } else {
            items.addAll(allItems)
        }
    }

    private fun applyLayoutManager() {
        val recyclerView = recyclerView ?: return
        recyclerView.layoutManager = when (viewType) {
            ViewType.GALLERY_VIEW -> GridLayoutManager(context, GALLERY_COLUMNS)
            ViewType.SPEAKER_VIEW -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    private fun selfIsModerator(): Boolean =
        allItems.any { it.isSelf && (it.role == UserRole.OWNER || it.role == UserRole.MODERATOR) }

    /**
     * Moderator status of the local user when the current menu opened; it is checked together with
     * contextMenuAttendee.
     */
    private var contextMenuForModerator = false

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendeeHolder =
        AttendeeHolder(ChimeAttendeeTileBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: AttendeeHolder, position: Int) {
        val attendee = items[position]
        holder.attendee = attendee
        val size = if (viewType == ViewType.GALLERY_VIEW) gallerySpeakerViewSize else speakerStripTileSize
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            width = size.width
            height = size.height
        }
        val binding = holder.binding
        // Falls back to the userId when the display name is empty.
        binding.nameView.text = attendee.attendeeName.ifEmpty { attendee.userId }
        binding.micView.setImageResource(if (attendee.isMuted) R.drawable.ic_mic_muted_chime else R.drawable.ic_mic)
        binding.pinView.visibility = if (attendee.isPinned) View.VISIBLE else View.GONE
        val tile = meetingViewBinder.findActiveVideo(attendee.attendeeId, MeetingViewBinder.VideoPriority.ATTENDEE)
        if (tile != null) {
            meetingViewBinder.bindView(binding.videoView, tile)
            binding.videoView.visibility = View.VISIBLE
        } else {
            // Hidden before unbinding, so the view never shows without a stream.
            binding.videoView.visibility = View.GONE
            // The true flag is passed through to MeetingViewBinder.removeView unchanged.
            meetingViewBinder.removeView(binding.videoView, true)
        }
        // The listener captures the attendee of this bind; a later bind replaces it, so a long
        // press always uses the latest data.
        holder.itemView.setOnLongClickListener { view ->
            showContextMenu(view, attendee)
            true
        }
    }

    override fun onViewAttachedToWindow(holder: AttendeeHolder) {
        attachedHolders.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: AttendeeHolder) {
        attachedHolders.remove(holder)
    }

    override fun onViewRecycled(holder: AttendeeHolder) {
        // Releases the video so that a reused holder never shows the previous attendee's stream.
        holder.binding.videoView.visibility = View.GONE
        meetingViewBinder.removeView(holder.binding.videoView, true)
        holder.attendee = null
    }

    private fun showContextMenu(anchor: View, attendee: RosterAttendee) {
        // Only one menu is open at a time, and opening a new one closes the previous one.
        contextMenu?.dismiss()
        val moderator = selfIsModerator()
        val popup = PopupMenu(context, anchor)
        popup.menu.add(
            Menu.NONE, MENU_PIN, Menu.NONE,
            if (attendee.isPinned) R.string.chime_meeting_unpin_attendee else R.string.chime_meeting_pin_attendee
        )
        // Moderator actions never apply to oneself.
        if (moderator && !attendee.isSelf) {
            // Mute is offered only for an unmuted attendee, and disabling the camera only while
            // the attendee has an active video.
            if (!attendee.isMuted) {
                popup.menu.add(Menu.NONE, MENU_MUTE, Menu.NONE, R.string.chime_meeting_mute_attendee)
            }
            if (meetingViewBinder.findActiveVideo(attendee.attendeeId, MeetingViewBinder.VideoPriority.ATTENDEE) != null) {
                popup.menu.add(Menu.NONE, MENU_DISABLE_CAMERA, Menu.NONE, R.string.chime_meeting_disable_camera)
            }
            // Personal meetings offer no change of moderator role.
            if (!personalMeeting) {
                when (attendee.role) {
                    UserRole.MODERATOR ->
                        popup.menu.add(Menu.NONE, MENU_UNASSIGN_MODERATOR, Menu.NONE, R.string.chime_meeting_revoke_moderator)
                    // The owner keeps the role.
                    UserRole.OWNER -> {}
                    else ->
                        popup.menu.add(Menu.NONE, MENU_ASSIGN_MODERATOR, Menu.NONE, R.string.chime_meeting_make_moderator)
                }
            }
            popup.menu.add(Menu.NONE, MENU_KICK, Menu.NONE, R.string.chime_meeting_kick_attendee)
        }
        popup.setOnMenuItemClickListener { item ->
            val id = attendee.attendeeId
            when (item.itemId) {
                // The pin request asks for the opposite of the pin state the attendee had when the
                // menu opened.
                MENU_PIN -> contextMenuListener.onPinAttendeeClicked(id, !attendee.isPinned)
                MENU_MUTE -> contextMenuListener.onMuteMicClicked(id)
                MENU_DISABLE_CAMERA -> contextMenuListener.onDisableCameraClicked(id)
                MENU_ASSIGN_MODERATOR -> contextMenuListener.onAssignModeratorClicked(id)
                MENU_UNASSIGN_MODERATOR -> contextMenuListener.onUnAssignModeratorClicked(id)
                MENU_KICK -> contextMenuListener.onKickUserClicked(id)
            }
            true
        }
        popup.setOnDismissListener {
            // The identity check keeps a dismissal of an earlier popup, arriving after a newer one
            // was stored, from clearing the newer one's state.
            if (contextMenu === popup) {
                contextMenu = null
                contextMenuAttendee = null
            }
        }
        // The snapshot is stored before show, so shouldHideContextMenu can compare against it as
        // soon as the menu is visible.
        contextMenu = popup
        contextMenuAttendee = attendee
        contextMenuForModerator = moderator
        popup.show()
    }

    class AttendeeHolder(val binding: ChimeAttendeeTileBinding) : RecyclerView.ViewHolder(binding.root) {
        var attendee: RosterAttendee? = null
    }

    private companion object {
        /**
         * Used for both the grid span and the tile width, so two tiles exactly fill a row.
         */
        const val GALLERY_COLUMNS = 2
        const val SPEAKER_STRIP_TILES = 4

        const val MENU_PIN = 1
        const val MENU_MUTE = 2
        const val MENU_DISABLE_CAMERA = 3
        const val MENU_ASSIGN_MODERATOR = 4
        const val MENU_UNASSIGN_MODERATOR = 5
        const val MENU_KICK = 6
    }
}
