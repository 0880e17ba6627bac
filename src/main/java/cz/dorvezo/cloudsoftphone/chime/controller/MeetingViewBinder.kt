package cz.dorvezo.cloudsoftphone.chime.controller

import cz.dorvezo.cloudsoftphone.chime.data.VideoCollectionTile
import cz.dorvezo.cloudsoftphone.chime.data.VideoStreamView

/**
 * Gives views the meeting's video tiles and binds them to video views.
 */
interface MeetingViewBinder {

    /**
     * Which tile of an attendee is wanted: the camera ([ATTENDEE]), shared content ([CONTENT]) or
     * content first, then camera ([DEFAULT]).
     */
    enum class VideoPriority {
        ATTENDEE,
        CONTENT,
        DEFAULT,
    }

    fun findActiveVideo(attendeeId: String, videoPriority: VideoPriority = VideoPriority.DEFAULT): VideoCollectionTile?

    fun findPausedVideo(attendeeId: String, videoPriority: VideoPriority = VideoPriority.DEFAULT): VideoCollectionTile?

    fun getVideoTiles(videoPriority: VideoPriority = VideoPriority.DEFAULT): Collection<VideoCollectionTile>

    fun getActiveVideoCount(videoPriority: VideoPriority = VideoPriority.DEFAULT): Int

    fun bindView(videoRenderView: VideoStreamView, videoCollectionTile: VideoCollectionTile)

    fun removeView(videoRenderView: VideoStreamView, release: Boolean)

    fun removeAllViews()

    fun unbindVideo(tileId: Int)

    fun unbindVideo(videoTile: VideoCollectionTile?)
}
