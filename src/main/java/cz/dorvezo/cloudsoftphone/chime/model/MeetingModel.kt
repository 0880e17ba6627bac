package cz.dorvezo.cloudsoftphone.chime.model

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSession
import cz.dorvezo.cloudsoftphone.chime.controller.logger.MeetingLogger
import cz.dorvezo.cloudsoftphone.chime.data.MeetingSessionSetUp
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import cz.dorvezo.cloudsoftphone.chime.data.VideoCollectionTile
import java.util.concurrent.ConcurrentHashMap

/**
 * State of one running meeting session: the set-up it started from, the session, the roster
 * (keyed by attendee id), the video tiles and the local camera.
 */
class MeetingModel(val initialSetUp: MeetingSessionSetUp) {

    lateinit var meetingSession: MeetingSession

    val audioVideo: AudioVideoFacade
        get() = meetingSession.audioVideo

    val logger: MeetingLogger = with(MeetingLogger) { initialSetUp.getLogger() }

    lateinit var cameraCaptureSource: DefaultCameraCaptureSource

    var isUsingCameraCaptureSource: Boolean = true

    val currentRoster: MutableMap<String, RosterAttendee> = ConcurrentHashMap()

    val videoTileStates: MutableList<VideoCollectionTile> = mutableListOf()

    var selfAttendeeId: String? = null

    var currentMediaDevices: List<MediaDevice> = emptyList()

    /**
     * The meeting's id at the meetings service of this app.
     */
    val meetingId: Long
        get() = initialSetUp.joinInfo.externalMeetingId

    /**
     * The media session's meeting id.
     */
    val sessionId: String
        get() = initialSetUp.joinInfo.chimeMeetingId

    /**
     * Topic the meeting's data messages are sent on.
     */
    val meetingTopic: String
        get() = meetingId.toString()
}
