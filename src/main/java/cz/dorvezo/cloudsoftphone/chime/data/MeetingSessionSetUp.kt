package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.cloudsoftphone.chime.controller.logger.MeetingLogger

/**
 * Everything needed to start a meeting session after a successful join: the current user's id,
 * the room, the join info from the service, whether to join muted, the attendees known at join
 * time and the logging settings.
 */
class MeetingSessionSetUp(
    val userId: String,
    chimeMeetingRoom: ChimeMeetingRoom,
    chimeJoinMeetingInfo: ChimeJoinMeetingInfo,
    shouldJoinAsMuted: Boolean,
    chimeMeetingAttendees: List<ChimeMeetingAttendee>,
    config: MeetingLogger.Config,
) {
    val meetingRoom: ChimeMeetingRoom = chimeMeetingRoom
    val joinInfo: ChimeJoinMeetingInfo = chimeJoinMeetingInfo
    val joinAsMuted: Boolean = shouldJoinAsMuted
    val attendees: List<ChimeMeetingAttendee> = chimeMeetingAttendees
    val loggingConfig: MeetingLogger.Config = config
}
