package cz.dorvezo.cloudsoftphone.chime.data

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState

/**
 * A video tile of the meeting with the attendee it belongs to and the broadcaster its stream is
 * bound to. A tile is [isActive] unless its stream is paused.
 */
data class VideoCollectionTile(
    val attendeeId: String,
    val attendeeName: String,
    val videoTileState: VideoTileState,
    val videoStreamBroadcaster: VideoStreamBroadcaster,
) {
    val isContent: Boolean
        get() = videoTileState.isContent

    val isActive: Boolean
        get() = !videoTileState.isPaused
}
