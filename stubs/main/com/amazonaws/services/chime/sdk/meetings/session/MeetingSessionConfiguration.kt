// Stand-in for the meetings SDK, which no package registry serves and which cannot be had here.
// The meetings service is not rebuilt; this holds only the types and members the project calls,
// so that the project's own code compiles and runs (a session here cannot connect).
package com.amazonaws.services.chime.sdk.meetings.session

/**
 * What a session needs to join a meeting: the meeting with its media URLs, the joining attendee,
 * and [urlRewriter] applied to every URL before use.
 */
class MeetingSessionConfiguration(
    val createMeetingResponse: CreateMeetingResponse,
    val createAttendeeResponse: CreateAttendeeResponse,
    val urlRewriter: (String) -> String,
) {
    val meetingId: String
        get() = createMeetingResponse.meeting.meetingId

    val externalMeetingId: String?
        get() = createMeetingResponse.meeting.externalMeetingId
}
