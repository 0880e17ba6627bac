// Stand-in for the meetings SDK, which no package registry serves and which cannot be had here.
// The meetings service is not rebuilt; this holds only the types and members the project calls,
// so that the project's own code compiles and runs (a session here cannot connect).
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

/**
 * A video stream of the meeting: the local camera ([isLocalTile]), a remote attendee or shared
 * content ([isContent]). A paused stream ([isPaused]) sends no frames until resumed.
 */
data class VideoTileState(
    val tileId: Int,
    val attendeeId: String,
    val isLocalTile: Boolean,
    val isContent: Boolean,
    val isPaused: Boolean = false,
)
