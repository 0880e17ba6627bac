/*
 * Drives the picture-in-picture speaker panel of the meeting screen from two state flows: the
 * active-speaker data and the PiP UI state. Once the panel layout attaches, the flows are combined
 * and collected while the view tree's lifecycle is at least STARTED. Each combined value decides
 * whether the panel shows and what it shows. Callers push new values through the two onXxxChanged
 * methods. When PiP is off, or no speaker data has arrived yet, the panel is cleared. Otherwise an
 * active shared-content tile is shown ahead of the speaker's own video or avatar.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.graphics.Rect
import android.view.View
import androidx.core.view.doOnAttach
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureUiStateCompat
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingViewBinder
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingViewBinder.VideoPriority
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingActivityViewMvx.ActiveSpeakerData
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingBinding
import cz.dorvezo.softphone.call.pip.PipExt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class MeetingPictureInPictureSpeakerView(
    private val chimeMeetingBinding: ChimeMeetingBinding,
    private val meetingViewBinder: MeetingViewBinder
) {

    /**
     * Stays null until the first onActiveSpeakerStateChanged call, and while it is null the panel
     * stays cleared even in PiP.
     */
    internal val activeSpeakerData = MutableStateFlow<ActiveSpeakerData?>(null)
    internal val pictureInPictureState = MutableStateFlow(PictureInPictureUiStateCompat())

    init {
        chimeMeetingBinding.pictureInPictureSpeakerView.setDisplayAttendeeName(false)
        // Collection waits for attach because the lifecycle owner is looked up from the view tree,
        // and the !! throws if that tree has no owner set.
        chimeMeetingBinding.pictureInPictureSpeakerViewLayout.doOnAttach {
            val lifecycleOwner = it.findViewTreeLifecycleOwner()!!
            // Both sources are StateFlows, so combine emits at once, and collection resumes with
            // the latest pair whenever the lifecycle returns to STARTED.
            combine(
                activeSpeakerData,
                pictureInPictureState,
            ) { activeSpeakerData, pictureInPictureState ->
                ViewState(
                    activeSpeakerData = activeSpeakerData,
                    pictureInPictureState = pictureInPictureState
                )
            }.flowWithLifecycle(
                lifecycle = lifecycleOwner.lifecycle,
                minActiveState = Lifecycle.State.STARTED
            ).onEach { viewState ->
                updateViewState(viewState)
            }.launchIn(
                lifecycleOwner.lifecycleScope
            )
        }
    }

    fun onActiveSpeakerStateChanged(data: ActiveSpeakerData) {
        activeSpeakerData.update { data }
    }

    fun onPictureInPictureStateChanged(state: PictureInPictureUiStateCompat) {
        pictureInPictureState.update { state }
    }

    /**
     * Delegates to PipExt's getVisibleRect on the panel layout; the result can be null.
     */
    fun getSourceRect(): Rect? = with(PipExt) { chimeMeetingBinding.pictureInPictureSpeakerViewLayout.getVisibleRect() }

    private fun updateViewState(viewState: ViewState) {
        // The panel counts as enabled both while in PiP and while moving into it, so its content
        // is ready before the window shrinks.
        if (viewState.isPictureInPictureEnabled()) {
            chimeMeetingBinding.pictureInPictureSpeakerViewLayout.visibility = View.VISIBLE
            updateActiveSpeakerView(
                activeSpeakerData = viewState.activeSpeakerData,
                displayOverlay = viewState.shouldDisplayOverlay(),
            )
        } else {
            chimeMeetingBinding.pictureInPictureSpeakerView.clearView(meetingViewBinder)
            updateAttendeeAvatar()
            updateAttendeeDetails()
            // INVISIBLE rather than GONE, so the layout keeps its size and position in the parent.
            chimeMeetingBinding.pictureInPictureSpeakerViewLayout.visibility = View.INVISIBLE
        }
    }

    private data class ViewState(
        val activeSpeakerData: ActiveSpeakerData?,
        val pictureInPictureState: PictureInPictureUiStateCompat,
    ) {

        fun isPictureInPictureEnabled(): Boolean {
            return pictureInPictureState.isInPictureInPicture || pictureInPictureState.isTransitioningToPip
        }

        fun shouldDisplayOverlay(): Boolean {
            // During the transition there is no overlay. With isInPictureInPicture true and
            // isTransitioningToPip true, the panel is enabled but the avatar, name and mute icon
            // stay hidden.
            return pictureInPictureState.isInPictureInPicture && !pictureInPictureState.isTransitioningToPip
        }

    }

    private fun updateActiveSpeakerView(
        activeSpeakerData: ActiveSpeakerData?,
        displayOverlay: Boolean,
    ) {
        when (activeSpeakerData) {
            null -> {
                chimeMeetingBinding.pictureInPictureSpeakerView.clearView(meetingViewBinder)
                updateAttendeeAvatar()
                updateAttendeeDetails()
            }

            else -> {
                // Only active tiles at CONTENT priority are candidates.
                val scheduledAttendees = meetingViewBinder.getVideoTiles(VideoPriority.CONTENT).filter { it.isActive }
                // Picks the pinned attendee first, then the active speaker, then the previous
                // speaker, then selAttendee.
                val attendee = activeSpeakerData.pinnedAttendee
                    ?: activeSpeakerData.activeSpeaker
                    ?: activeSpeakerData.previousSpeaker
                    ?: activeSpeakerData.selAttendee
                // The chosen attendee's own content tile wins. If there is none, the first active
                // content tile is used, so any shared content still outranks the speaker's video.
                val videoTile = scheduledAttendees.find { it.attendeeId == attendee.attendeeId } ?: scheduledAttendees.firstOrNull()
                if (videoTile != null) {
                    chimeMeetingBinding.pictureInPictureSpeakerView.showScreenSharing(videoTile, meetingViewBinder)
                    chimeMeetingBinding.pictureInPictureSpeakerView.visibility = View.VISIBLE
                    chimeMeetingBinding.pictureInPictureSpeakerAvatar.visibility = View.GONE

                    // Called with defaults, which hides the details row and the mute icon over the
                    // shared content.
                    updateAttendeeDetails()
                } else {
                    chimeMeetingBinding.pictureInPictureSpeakerView.showActiveSpeaker(attendee, meetingViewBinder)

                    updateAttendeeAvatar(attendee, displayOverlay)
                    updateAttendeeDetails(attendee, displayOverlay)
                }
            }
        }
    }

    private fun updateAttendeeAvatar(attendee: RosterAttendee? = null, display: Boolean = true) {
        // The speaker view's video check runs only when an attendee is given. The default
        // arguments therefore hide both the speaker view and the avatar.
        val hasActiveSpeakerVideo = attendee != null && chimeMeetingBinding.pictureInPictureSpeakerView.hasActiveSpeakerVideo()

        chimeMeetingBinding.pictureInPictureSpeakerView.visibility = if (hasActiveSpeakerVideo) View.VISIBLE else View.GONE
        // The avatar shows only when display is true, an attendee is given and there is no video.
        // For example, a speaker without video shows the avatar in full PiP but not during the
        // transition.
        chimeMeetingBinding.pictureInPictureSpeakerAvatar.visibility = if (!display || attendee == null || hasActiveSpeakerVideo) View.GONE else View.VISIBLE
    }

    private fun updateAttendeeDetails(attendee: RosterAttendee? = null, display: Boolean = true) {
        chimeMeetingBinding.pictureInPictureAttendeeDetails.visibility = if (display && attendee != null) View.VISIBLE else View.GONE
        chimeMeetingBinding.pictureInPictureSpeakerMuted.visibility =
            if (!display || attendee == null || !attendee.isMuted) View.GONE else View.VISIBLE

        // With no attendee, the old name text is left in place and only its container is hidden.
        if (attendee != null) {
            chimeMeetingBinding.pictureInPictureSpeakerName.text = attendee.attendeeName
        }
    }

}
