// Stand-in for the meetings SDK, which no package registry serves and which cannot be had here.
// The meetings service is not rebuilt; this holds only the types and members the project calls,
// so that the project's own code compiles and runs (a session here cannot connect).
package com.amazonaws.services.chime.sdk.meetings.realtime.datamessage

/**
 * A message sent by an attendee on a topic of the meeting.
 */
data class DataMessage(
    val timestampMs: Long,
    val topic: String,
    val data: ByteArray,
    val senderAttendeeId: String,
    val senderExternalUserId: String,
    val throttled: Boolean = false,
) {
    fun text(): String = String(data, Charsets.UTF_8)
}
