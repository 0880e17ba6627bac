/*
 * Shows one of three meeting displays: the active speaker's name and video, a separate floating
 * speaker view, or shared screen content. Each public show or clear method first empties the other
 * two displays through the same helpers and then fills the requested one. Every video view
 * therefore goes through updateVideo, which either binds a tile with MeetingViewBinder or hides
 * the view and removes its binding. The view keeps two pieces of state: the name-display flag,
 * read each time an attendee is shown, and the optional floating view. All floating-view work is
 * skipped until setFloatingSpeakerView has been called. The has* queries report video presence
 * only from the visibility that updateVideo last set.
 */
package cz.dorvezo.cloudsoftphone.chime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.transition.Fade
import androidx.transition.TransitionManager

import cz.dorvezo.cloudsoftphone.chime.controller.MeetingViewBinder
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import cz.dorvezo.cloudsoftphone.chime.data.VideoCollectionTile
import cz.dorvezo.cloudsoftphone.chime.data.VideoStreamView
import cz.dorvezo.cloudsoftphone.databinding.ChimeActiveSpeakerViewLayoutBinding

class ChimeActiveSpeakerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val viewBinding = ChimeActiveSpeakerViewLayoutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * This flag is read again each time an attendee is shown, so it persists across speaker
     * changes.
     */
    private var displayAttendeeName: Boolean = true

    private var floatingSpeakerView: ChimeFloatingSpeakerView? = null

    fun setDisplayAttendeeName(display: Boolean) {
        displayAttendeeName = display
        viewBinding.speakerNameAttendeeView.visibility = if (display) VISIBLE else GONE
    }

    fun setFloatingSpeakerView(
        view: ChimeFloatingSpeakerView,
        videoViewBinder: MeetingViewBinder
    ) {
        // Clears the previously attached floating view before replacing it, so the old view is
        // hidden and unbound. The new view is left as it is until the next floating update.
        updateFloatingActiveSpeaker(null, videoViewBinder)
        floatingSpeakerView = view
    }

    fun showActiveSpeaker(
        activeSpeaker: RosterAttendee,
        videoViewBinder: MeetingViewBinder
    ) {
        // The other displays are emptied before the attendee is shown, so only this one display
        // keeps a bound video.
        updateFloatingActiveSpeaker(null, videoViewBinder)
        updateActiveContent(null, videoViewBinder)
        updateAttendeeActiveSpeaker(activeSpeaker, videoViewBinder)
    }

    fun showFloatingActiveSpeaker(
        activeSpeaker: RosterAttendee,
        videoViewBinder: MeetingViewBinder
    ) {
        updateActiveContent(null, videoViewBinder)
        updateAttendeeActiveSpeaker(null, videoViewBinder)
        updateFloatingActiveSpeaker(activeSpeaker, videoViewBinder)
    }

    fun showScreenSharing(
        videoTile: VideoCollectionTile?,
        videoViewBinder: MeetingViewBinder
    ) {
        updateAttendeeActiveSpeaker(null, videoViewBinder)
        updateFloatingActiveSpeaker(null, videoViewBinder)
        updateActiveContent(videoTile, videoViewBinder)
    }

    fun clearView(
        videoViewBinder: MeetingViewBinder
    ) {
        updateAttendeeActiveSpeaker(null, videoViewBinder)
        updateFloatingActiveSpeaker(null, videoViewBinder)
        updateActiveContent(null, videoViewBinder)
    }

    /**
     * True only while a tile is bound to the attendee video view, because updateVideo sets this
     * visibility.
     */
    fun hasActiveSpeakerVideo() = viewBinding.activeSpeakerVideoAttendeeView.visibility == VISIBLE

    fun hasFloatingSpeakerVideo() = floatingSpeakerView?.getVideoView()?.visibility == VISIBLE

    fun hasScreenSharingVideo() = viewBinding.activeSpeakerVideoContentView.visibility == VISIBLE

    private fun updateAttendeeActiveSpeaker(
        activeSpeaker: RosterAttendee?,
        videoViewBinder: MeetingViewBinder
    ) {
        if (activeSpeaker != null) {
            val attendeeId = activeSpeaker.attendeeId
            val attendeeName = activeSpeaker.attendeeName

            viewBinding.speakerNameAttendeeView.text = attendeeName
            viewBinding.speakerNameAttendeeView.visibility = if (displayAttendeeName) VISIBLE else GONE

            viewBinding.activeSpeakerAttendeeView.visibility = VISIBLE

            // The attendee display asks for ATTENDEE priority, while the floating display below
            // calls findActiveVideo without a priority argument.
            val tile = videoViewBinder.findActiveVideo(attendeeId, MeetingViewBinder.VideoPriority.ATTENDEE)
            updateVideo(tile, videoViewBinder, viewBinding.activeSpeakerVideoAttendeeView)
        } else {
            updateVideo(null, videoViewBinder, viewBinding.activeSpeakerVideoAttendeeView)
            // The video is unbound before the container is hidden.
            viewBinding.activeSpeakerAttendeeView.visibility = GONE
        }
    }

    private fun updateFloatingActiveSpeaker(
        activeSpeaker: RosterAttendee?,
        videoViewBinder: MeetingViewBinder
    ) {
        // If no floating view has been attached, the whole update is skipped.
        floatingSpeakerView?.let { floatingSpeakerView ->
            Fade()
                .apply { duration = 250L }
                .apply {
                    try {
                        // Starts a 250 ms fade that animates the visibility changes made below.
                        // Any exception is swallowed, so those changes still happen, just without
                        // the animation.
                        TransitionManager.beginDelayedTransition(floatingSpeakerView, this)
                    } catch (ignored: Exception) {}
                }

            if (activeSpeaker != null) {
                val attendeeId = activeSpeaker.attendeeId
                val attendeeName = activeSpeaker.attendeeName

                val tile = videoViewBinder.findActiveVideo(attendeeId)

                floatingSpeakerView.setSpeakerName(attendeeName)
                floatingSpeakerView.setVisibility(VISIBLE)
                // When no tile is found, the name stays visible but the video area is hidden.
                floatingSpeakerView.showVideoView(tile != null)
                updateVideo(tile, videoViewBinder, floatingSpeakerView.getVideoView())
            } else {
                updateVideo(null, videoViewBinder, floatingSpeakerView.getVideoView())
                floatingSpeakerView.showVideoView(false)
                floatingSpeakerView.setVisibility(GONE)
            }
        }
    }

    private fun updateActiveContent(
        videoTile: VideoCollectionTile?,
        videoViewBinder: MeetingViewBinder
    ) {
        // A tile that is not marked as content is handled like null, so showScreenSharing with a
        // camera tile hides the content area.
        if (videoTile != null && videoTile.isContent) {
            viewBinding.activeSpeakerContentView.visibility = VISIBLE
            updateVideo(videoTile, videoViewBinder, viewBinding.activeSpeakerVideoContentView)
        } else {
            updateVideo(null, videoViewBinder, viewBinding.activeSpeakerVideoContentView)
            viewBinding.activeSpeakerContentView.visibility = GONE
        }
    }

    private fun updateVideo(
        videoTile: VideoCollectionTile?,
        videoViewBinder: MeetingViewBinder,
        videoView: VideoStreamView
    ) {
        // A non-null tile is bound and made visible. Null hides the view first and then removes
        // its binding through the binder.
        if (videoTile != null) {
            videoViewBinder.bindView(videoView, videoTile)
            videoView.visibility = VISIBLE
        } else {
            videoView.visibility = GONE
            videoViewBinder.removeView(videoView, true)
        }
    }

}
