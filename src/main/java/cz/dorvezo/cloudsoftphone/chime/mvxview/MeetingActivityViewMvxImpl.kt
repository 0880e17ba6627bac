/*
 * Builds and runs the meeting screen from the inflated Chime meeting layout: top and bottom
 * control bars, an attendee RecyclerView, an active-speaker view, a picture-in-picture speaker
 * view and a "more" popup menu. Clicks, menu picks, scroll changes and adapter data changes are
 * passed on to every registered MeetingActivityViewMvx.Listener. The presenter pushes state back
 * in through the update* methods. The one piece of mode state, currentViewType (gallery or
 * speaker), decides how the attendee list is laid out and which attendee the active-speaker view
 * shows. The presenter also toggles the popup's entries, keyed by the companion's integer IDs, for
 * visibility, label and enabled state.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.app.ProgressDialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureUiStateCompat
import cz.dorvezo.cloudsoftphone.chime.adapter.AttendeeAdapter
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingViewBinder
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingViewBinder.VideoPriority
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import cz.dorvezo.cloudsoftphone.chime.interfaces.ContextMenuListener
import cz.dorvezo.cloudsoftphone.chime.utils.ViewType
import cz.dorvezo.cloudsoftphone.chime.widget.MeetingBottomControls
import cz.dorvezo.cloudsoftphone.chime.widget.MeetingTopControls
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingBinding
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.widget.MenuPopup

/**
 * savedState may be null, in which case gallery view is used. listener and personalMeeting are
 * only handed to the AttendeeAdapter, and container is only used as the inflation parent.
 */
class MeetingActivityViewMvxImpl(
    inflater: LayoutInflater,
    savedState: Bundle?,
    container: ViewGroup?,
    meetingViewBinder: MeetingViewBinder,
    personalMeeting: Boolean,
    listener: ContextMenuListener,
) : BaseObservableViewMvx<MeetingActivityViewMvx.Listener>(), MeetingActivityViewMvx,
    MeetingBottomControls.Listener, MeetingTopControls.Listener,
    ViewGroup.OnHierarchyChangeListener {

    private val meetingViewBinder: MeetingViewBinder
    private val chimeMeetingBinding: ChimeMeetingBinding
    private val pictureInPictureSpeakerView: MeetingPictureInPictureSpeakerView

    /**
     * Set from savedState in init and afterwards only by onGridClicked and onSpeakerViewClicked.
     * It is read by isActiveScreenSharing, the layout code and the scroll callback.
     */
    private var currentViewType: ViewType
    /**
     * Declared var but only assigned once, in init.
     */
    private var attendeeAdapter: AttendeeAdapter
    private val menuPopup: MenuPopup
    /**
     * Shown and hidden only through progressDialog(show), which checks isShowing so that repeated
     * calls do nothing.
     */
    private val progressDialog: ProgressDialog

    init {
        this.meetingViewBinder = meetingViewBinder
        // attachToParent is false, so the root is only returned as rootView and is not added to
        // container here.
        chimeMeetingBinding = ChimeMeetingBinding.inflate(inflater, container, false)
        // Shares the same binding and binder, so PiP rendering works on the same views this class
        // lays out.
        pictureInPictureSpeakerView = MeetingPictureInPictureSpeakerView(
            chimeMeetingBinding, meetingViewBinder
        )
        rootView = chimeMeetingBinding.root
        // A non-null Bundle is expected to hold a ViewType under "view_type". A missing key gives
        // null, and the cast to the non-null ViewType then throws.
        currentViewType =
            if (savedState != null) savedState.getSerializable("view_type") as ViewType else ViewType.GALLERY_VIEW
        // Syncs the top bar's mode icon with the restored mode, because no click callback fires
        // for that restore.
        when (currentViewType) {
            ViewType.GALLERY_VIEW -> chimeMeetingBinding.meetingTopControlsView.updateGridIcon()
            ViewType.SPEAKER_VIEW -> chimeMeetingBinding.meetingTopControlsView.updateSpeakerIcon()
        }
        // Both bars report clicks back to this object through the MeetingTopControls and
        // MeetingBottomControls Listener methods below.
        chimeMeetingBinding.meetingTopControlsView.listener = this
        chimeMeetingBinding.meetingBottomControlsView.listener = this
        attendeeAdapter = AttendeeAdapter(
            meetingViewBinder,
            context,
            listener,
            personalMeeting
        )
        chimeMeetingBinding.attendeesView.adapter = attendeeAdapter
        // Feeds onChildViewAdded/onChildViewRemoved, so the info panel's visibility follows
        // children being added to or removed from it.
        chimeMeetingBinding.meetingInfoView.setOnHierarchyChangeListener(this)
        // All nine entries are registered up front with the companion IDs. Later calls change only
        // their text, visibility or enabled state, never the set of entries.
        menuPopup = MenuPopup(AndroidUtil.getContext(), R.layout.menu_popup)
        menuPopup.addMenu(
            MENU_SWITCH_CAMERA,
            AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.switch_camera),
            null
        )
        menuPopup.addMenu(
            MENU_SWITCH_AUDIO,
            AndroidUtil.getResources()
                .getString(R.string.chime_meeting_meeting_switch_audio),
            null
        )
        menuPopup.addMenu(
            MENU_LOCK_MEETING,
            AndroidUtil.getResources()
                .getString(R.string.chime_meeting_meeting_lock_meeting),
            null
        )
        menuPopup.addMenu(
            MENU_UNLOCK_MEETING,
            AndroidUtil.getResources()
                .getString(R.string.chime_meeting_meeting_unlock_meeting),
            null
        )
        menuPopup.addMenu(
            MENU_LOCK_SCREEN_SHARING,
            AndroidUtil.getResources()
                .getString(R.string.chime_meeting_lock_screen_sharing),
            null
        )
        menuPopup.addMenu(
            MENU_UNLOCK_SCREEN_SHARING,
            AndroidUtil.getResources()
                .getString(R.string.chime_meeting_unlock_screen_sharing),
            null
        )
        menuPopup.addMenu(
            MENU_MEETING_INFO,
            AndroidUtil.getResources()
                .getString(R.string.chime_meeting_meeting_room_info),
            null
        )
        menuPopup.addMenu(
            MENU_SHARE_MEETING,
            AndroidUtil.getResources()
                .getString(R.string.chime_meeting_share_meeting_room_info),
            null
        )
        menuPopup.addMenu(
            MENU_ENABLE_VOICE_FOCUS,
            AndroidUtil.getResources()
                .getString(R.string.chime_meeting_enable_voice_focus),
            null
        )
        // Each selected ID is sent to onMenuClicked, which fans it out to the listeners.
        menuPopup.setOnMenuItemClickListener { item -> onMenuClicked(item) }
        progressDialog = ProgressDialog(context)
        progressDialog.setMessage(getString(cz.dorvezo.gui.R.string.please_wait))
        progressDialog.setCancelable(false)
        progressDialog.isIndeterminate = true
        // Gives the floating speaker the same size as a gallery tile from the adapter.
        chimeMeetingBinding.floatingSpeakerView.setViewSize(attendeeAdapter.gallerySpeakerViewSize)
        chimeMeetingBinding.activeSpeakerView.setFloatingSpeakerView(
            chimeMeetingBinding.floatingSpeakerView, meetingViewBinder
        )
        // Listeners get the current mode with each scroll state, so they can treat gallery and
        // speaker scrolling differently.
        chimeMeetingBinding.attendeesView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                for (listener in listeners) {
                    listener.onAttendeesScrollState(currentViewType, newState)
                }
            }
        })
        // Only onChanged is overridden, so listeners are told on full data-set changes and not on
        // item-range notifications.
        attendeeAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()

                // delay refresh listeners by one loop
                AndroidUtil.handler.post {
                    for (listener in listeners) {
                        listener.onAttendeesViewTypeChanged()
                    }
                }
            }
        })
    }

    /**
     * Any child added makes the info panel visible.
     */
    override fun onChildViewAdded(parent: View, child: View) {
        chimeMeetingBinding.meetingInfoView.visibility =
            View.VISIBLE
    }

    /**
     * Any single removal hides the whole panel, even if other children remain.
     */
    override fun onChildViewRemoved(parent: View, child: View) {
        chimeMeetingBinding.meetingInfoView.visibility = View.GONE
    }

    /**
     * Tells listeners about orientation first, then sets the list's constraints, then switches the
     * adapter. Gallery uses 0x0 size, which in ConstraintLayout means match constraints, so the
     * list fills its constrained area from the top-left. Speaker view wraps its content and sits
     * at the bottom (vertical bias 1), at the right edge while screen sharing and at the left
     * otherwise.
     */
    private fun updateAttendeesViewType() {
        val activeScreenSharing = isActiveScreenSharing
        updateScreenOrientation(activeScreenSharing)

        // Set the proper constraints layout params
        val layoutParams =
            chimeMeetingBinding.attendeesView.layoutParams as ConstraintLayout.LayoutParams
        if (currentViewType == ViewType.GALLERY_VIEW) {
            layoutParams.verticalBias = 0f
            layoutParams.horizontalBias = 0f
            layoutParams.height = 0
            layoutParams.width = 0
        } else {
            layoutParams.verticalBias = 1f
            layoutParams.horizontalBias = if (activeScreenSharing) 1f else 0f
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Reassigning the params object is what makes the view pick up the changed bias and size.
        chimeMeetingBinding.attendeesView.layoutParams = layoutParams
        attendeeAdapter.switchViewType(currentViewType)
        // While content is being shared in speaker view, the adapter is told to list only the
        // active speaker.
        attendeeAdapter.showOnlyActiveSpeaker(activeScreenSharing)
    }

    /**
     * The main active-speaker view is updated first, then the same data goes to the PiP view.
     */
    override fun updateActiveSpeakerView(activeSpeakerData: MeetingActivityViewMvx.ActiveSpeakerData) {
        updateActiveSpeakerViewState(activeSpeakerData)
        pictureInPictureSpeakerView.onActiveSpeakerStateChanged(activeSpeakerData)
    }

    /**
     * Picks one attendee, then shows either shared content or that attendee's video. In gallery
     * view, the active speaker counts only if the adapter reports its tile as VISIBLE. In speaker
     * view, the order is pinned, then active, then previous, then selAttendee. For example, with
     * no pinned attendee and a current active speaker B, B is chosen.
     */
    private fun updateActiveSpeakerViewState(activeSpeakerData: MeetingActivityViewMvx.ActiveSpeakerData) {
        var activeSpeaker: RosterAttendee? = null
        when (currentViewType) {
            // The && short-circuits, so activeSpeaker!! is reached only after hasActiveSpeaker()
            // returns true.
            ViewType.GALLERY_VIEW -> if (activeSpeakerData.hasActiveSpeaker() && attendeeAdapter.getItemVisibility(
                    activeSpeakerData.activeSpeaker!!.attendeeId
                ) == View.VISIBLE
            ) {
                activeSpeaker = activeSpeakerData.activeSpeaker
            }
            ViewType.SPEAKER_VIEW ->
                if (activeSpeakerData.hasPinnedAttendee()) {
                    activeSpeaker = activeSpeakerData.pinnedAttendee
                } else if (activeSpeakerData.hasActiveSpeaker()) {
                    activeSpeaker = activeSpeakerData.activeSpeaker
                } else if (activeSpeakerData.hasPreviousSpeaker()) {
                    activeSpeaker = activeSpeakerData.previousSpeaker
                } else {
                    activeSpeaker = activeSpeakerData.selAttendee
                }
        }
        // Shared content wins over speaker video whenever isActiveScreenSharing holds, which can
        // only happen in speaker view.
        if (this.isActiveScreenSharing) {
            val allScreenSharing = meetingViewBinder
                .getVideoTiles(VideoPriority.CONTENT)
                .filter { it.isActive }

            // With two active content tiles, the tile of the chosen attendee is shown. If that
            // attendee has none, or none was chosen, the view keeps whatever it showed before.
            if (allScreenSharing.size > 1) {
                if (activeSpeaker != null) {
                    val videoTile = meetingViewBinder.findActiveVideo(
                        activeSpeaker.attendeeId, VideoPriority.CONTENT
                    )
                    if (videoTile != null) {
                        chimeMeetingBinding.activeSpeakerView.showScreenSharing(
                            videoTile,
                            meetingViewBinder
                        )
                    }
                }
            } else {
                // With exactly one active content tile, it is shown regardless of who was chosen.
                chimeMeetingBinding.activeSpeakerView.showScreenSharing(
                    allScreenSharing.first(), meetingViewBinder
                )
            }
            chimeMeetingBinding.activeSpeakerView.visibility = View.VISIBLE
            showControlsShadowing(chimeMeetingBinding.activeSpeakerView.hasScreenSharingVideo())
            // Returns early so the plain speaker video path below cannot replace the shared
            // content.
            return
        }
        if (activeSpeaker != null) {
            chimeMeetingBinding.activeSpeakerView.visibility = View.VISIBLE
            when (currentViewType) {
                ViewType.GALLERY_VIEW -> chimeMeetingBinding.activeSpeakerView.showFloatingActiveSpeaker(
                    activeSpeaker,
                    meetingViewBinder
                )
                ViewType.SPEAKER_VIEW -> chimeMeetingBinding.activeSpeakerView.showActiveSpeaker(
                    activeSpeaker,
                    meetingViewBinder
                )
            }
        } else {
            chimeMeetingBinding.activeSpeakerView.visibility = View.GONE
            chimeMeetingBinding.activeSpeakerView.clearView(meetingViewBinder)
        }
        // Control shadows appear only while speaker video is actually displayed.
        showControlsShadowing(chimeMeetingBinding.activeSpeakerView.hasActiveSpeakerVideo())
    }

    /**
     * Every listener gets the callback for the picked ID. IDs with no branch are ignored.
     */
    private fun onMenuClicked(item: Int) {
        when (item) {
            MENU_MEETING_INFO -> for (listener in listeners) {
                listener.onInfoClicked()
            }
            MENU_SHARE_MEETING -> for (listener in listeners) {
                listener.onShareMeetingClicked()
            }
            MENU_SWITCH_CAMERA -> for (listener in listeners) {
                listener.onSwitchCameraClicked()
            }
            MENU_SWITCH_AUDIO -> for (listener in listeners) {
                listener.onSwitchAudioClicked()
            }
            MENU_LOCK_MEETING -> for (listener in listeners) {
                listener.onLockMeetingClicked()
            }
            MENU_UNLOCK_MEETING -> for (listener in listeners) {
                listener.onUnlockMeetingClicked()
            }
            MENU_LOCK_SCREEN_SHARING -> for (listener in listeners) {
                listener.onLockScreenSharingClicked()
            }
            MENU_UNLOCK_SCREEN_SHARING -> for (listener in listeners) {
                listener.onUnlockScreenSharingClicked()
            }
            MENU_ENABLE_VOICE_FOCUS -> for (listener in listeners) {
                listener.onEnableVoiceFocusClicked()
            }
        }
    }

    private fun showControlsShadowing(show: Boolean) {
        chimeMeetingBinding.topControlsShadow.visibility =
            if (show) View.VISIBLE else View.GONE
        chimeMeetingBinding.bottomControlsShadow.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    /**
     * Idempotent in both directions: showing an already visible dialog or dismissing a hidden one
     * does nothing.
     */
    override fun progressDialog(show: Boolean) {
        if (show) {
            if (!progressDialog.isShowing) progressDialog.show()
        } else {
            if (progressDialog.isShowing) progressDialog.dismiss()
        }
    }

    override fun updateAttendee(attendee: RosterAttendee) {
        attendeeAdapter.updateItem(attendee)
    }

    override fun refreshAttendees(attendees: Collection<RosterAttendee>) {
        attendeeAdapter.refreshData(attendees)
    }

    override fun shouldHideContextMenu(): Boolean {
        return attendeeAdapter.shouldHideContextMenu()
    }

    /**
     * Videos are refreshed before the layout and adapter mode are applied again, so the
     * screen-sharing check sees the current tiles.
     */
    override fun updateAttendeeVideos() {
        attendeeAdapter.updateVideos()
        updateAttendeesViewType()
    }

    private fun updateScreenOrientation(isScreenSharing: Boolean) {
        for (listener in listeners) {
            listener.onUpdateScreenOrientation(isScreenSharing)
        }
    }

    /**
     * True only in speaker view while the binder reports at least one active CONTENT video. In
     * gallery view shared content is never treated as active.
     */
    private val isActiveScreenSharing: Boolean
        get() = currentViewType == ViewType.SPEAKER_VIEW && meetingViewBinder.getActiveVideoCount(
            VideoPriority.CONTENT
        ) > 0

    /**
     * The binder's views are cleared before the mode switch, so the new layout binds its video
     * tiles from scratch.
     */
    override fun onGridClicked() {
        currentViewType = ViewType.GALLERY_VIEW
        meetingViewBinder.removeAllViews()
        updateAttendeesViewType()
    }

    override fun onSpeakerViewClicked() {
        currentViewType = ViewType.SPEAKER_VIEW
        meetingViewBinder.removeAllViews()
        updateAttendeesViewType()
    }

    override fun updateAudioRouteText(routeText: String) {
        // Replaces the label of the audio entry with whatever route text the presenter sends.
        menuPopup.changeMenuText(routeText, MENU_SWITCH_AUDIO)
    }

    override fun onVideoStarted(videoStarted: Boolean) {
        // The switch-camera entry is shown only while local video is running.
        menuPopup.changeMenuVisibility(videoStarted, MENU_SWITCH_CAMERA)
        chimeMeetingBinding.meetingBottomControlsView.updateVideoIcon(videoStarted)
    }

    /**
     * serverResponse is passed on as the enabled flag of whichever lock entry is visible.
     */
    override fun updateLockMeetingMenu(
        moderator: Boolean,
        locked: Boolean,
        serverResponse: Boolean
    ) {
        lockUnlockMenu(
            moderator,
            locked,
            serverResponse,
            MENU_LOCK_MEETING,
            MENU_UNLOCK_MEETING
        )
    }

    override fun updateLockScreenSharingMenu(
        moderator: Boolean,
        locked: Boolean,
        serverResponse: Boolean
    ) {
        lockUnlockMenu(
            moderator,
            locked,
            serverResponse,
            MENU_LOCK_SCREEN_SHARING,
            MENU_UNLOCK_SCREEN_SHARING
        )
    }

    /**
     * Only one of the two entries is ever visible, and only for a moderator. For example, a
     * moderator with meetingLocked false and enabled false sees the lock entry greyed out and no
     * unlock entry. A non-moderator sees neither, and the early return leaves their enabled state
     * untouched.
     */
    private fun lockUnlockMenu(
        isModerator: Boolean,
        meetingLocked: Boolean,
        enabled: Boolean,
        menuLockId: Int,
        menuUnlockId: Int,
    ) {
        menuPopup.changeMenuVisibility(isModerator && !meetingLocked, menuLockId)
        menuPopup.changeMenuVisibility(isModerator && meetingLocked, menuUnlockId)
        if (!isModerator) return

        if (!meetingLocked) {
            menuPopup.setEnabledMenu(menuLockId, enabled)
        } else {
            menuPopup.setEnabledMenu(menuUnlockId, enabled)
        }
    }

    override fun getCurrentViewType(): ViewType {
        return currentViewType
    }

    /**
     * The popup is anchored to the view that was tapped.
     */
    override fun onMoreClicked(v: View) {
        menuPopup.show(v)
    }

    override fun updateRecordingState(enabled: Boolean) {
        chimeMeetingBinding.meetingBottomControlsView.updateRecordingStateEnabled(enabled)
    }

    override fun updateRecordingStartedByMe(startedByMe: Boolean, startAnimation: Boolean) {
        chimeMeetingBinding.meetingBottomControlsView.updateRecordingStartedByMe(
            startedByMe,
            startAnimation
        )
    }

    override fun updateMicIcon(muted: Boolean) {
        chimeMeetingBinding.meetingBottomControlsView.updateMicIcon(muted)
    }

    /**
     * This and the following bar callbacks each forward one click to every listener unchanged,
     * except the screen share click, which is passed on as onScreenShareClick.
     */
    override fun onGroupClicked() {
        for (listener in listeners) {
            listener.onGroupClicked()
        }
    }

    override fun onChatClicked() {
        for (listener in listeners) {
            listener.onChatClicked()
        }
    }

    override fun onMicClicked() {
        for (listener in listeners) {
            listener.onMicClicked()
        }
    }

    override fun onVideoClicked() {
        for (listener in listeners) {
            listener.onVideoClicked()
        }
    }

    override fun onEndMeetingClicked() {
        for (listener in listeners) {
            listener.onEndMeetingClicked()
        }
    }

    override fun onScreenShareClicked() {
        for (listener in listeners) {
            listener.onScreenShareClick()
        }
    }

    override fun onRecordMeetingClicked() {
        for (listener in listeners) {
            listener.onRecordMeetingClicked()
        }
    }

    /**
     * The same entry acts as a toggle: its label reads disable while voice focus is enabled and
     * enable otherwise.
     */
    override fun enableVoiceFocusMenu(enabled: Boolean) {
        menuPopup.changeMenuText(
            if (enabled) AndroidUtil.getResources()
                .getString(R.string.chime_meeting_disable_voice_focus) else AndroidUtil.getResources()
                .getString(R.string.chime_meeting_enable_voice_focus),
            MENU_ENABLE_VOICE_FOCUS
        )
    }

    override fun updateUnreadChatMessagesCount(count: Int) {
        chimeMeetingBinding.meetingTopControlsView.updateUnreadMessages(count)
    }

    override fun onPictureInPictureStateChanged(state: PictureInPictureUiStateCompat) {
        // Show the speaker and controls layouts only when not in PiP and not entering it.
        val show = !state.isInPictureInPicture && !state.isTransitioningToPip
        chimeMeetingBinding.activeSpeakerViewLayout.visibility =
            if (show) View.VISIBLE else View.GONE
        chimeMeetingBinding.meetingControlsLayout.visibility =
            if (show) View.VISIBLE else View.GONE

        // The PiP view is told after the main layouts have been hidden or shown.
        pictureInPictureSpeakerView.onPictureInPictureStateChanged(state)
    }

    /**
     * Null is passed through from the PiP view when it has no rect to offer.
     */
    override fun getPictureInPictureSourceRect(): Rect? {
        return pictureInPictureSpeakerView.getSourceRect()
    }

    /**
     * Closes the popup and the progress dialog. The latter is safe to call when nothing is
     * showing.
     */
    override fun dismissAll() {
        menuPopup.dismiss()
        progressDialog(false)
    }

    /**
     * The nine IDs are distinct values 0–8. They are popup keys only and do not set the order in
     * which entries were added.
     */
    companion object {

        const val MENU_MEETING_INFO = 0
        const val MENU_SHARE_MEETING = 1
        const val MENU_SWITCH_CAMERA = 2
        const val MENU_LOCK_MEETING = 3
        const val MENU_UNLOCK_MEETING = 4
        const val MENU_SWITCH_AUDIO = 5
        const val MENU_LOCK_SCREEN_SHARING = 6
        const val MENU_UNLOCK_SCREEN_SHARING = 7
        const val MENU_ENABLE_VOICE_FOCUS = 8

    }
}
