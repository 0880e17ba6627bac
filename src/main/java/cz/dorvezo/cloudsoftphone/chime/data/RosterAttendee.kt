package cz.dorvezo.cloudsoftphone.chime.data

import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import cz.dorvezo.cloudsoftphone.chime.role.UserRole

/**
 * A participant of the running meeting, keyed in the roster by [attendeeId] (content-share ids
 * reduced to their attendee's id). [userId] is the participant's user id taken from the external
 * user id.
 */
data class RosterAttendee(
    val attendeeId: String,
    val attendeeName: String = "",
    val userId: String = "",
    val role: UserRole? = null,
    val isSelf: Boolean = false,
    val isPinned: Boolean = false,
    val isWeb: Boolean = false,
    val isMuted: Boolean = false,
    val isActiveSpeaker: Boolean = false,
    val signalStrength: SignalStrength = SignalStrength.High,
    val volumeLevel: VolumeLevel = VolumeLevel.NotSpeaking,
) {
    companion object {
        /**
         * Separates an attendee id from the suffix that marks its content-share stream.
         */
        const val CONTENT_DELIMITER = "#content"

        /**
         * Separates the user id from the rest of an external user id.
         */
        const val EXTERNAL_USER_ID_DELIMITER = "#"

        /**
         * The attendee id without the content-share suffix, so a shared screen maps to its sharer.
         */
        fun getAttendeeId(attendeeId: String): String = attendeeId.substringBefore(CONTENT_DELIMITER)

        /**
         * The user id part of an external user id: the text before the first delimiter, or the
         * whole id when there is none.
         */
        fun getUserIdFromExternalUserId(externalUserId: String): String =
            externalUserId.substringBefore(EXTERNAL_USER_ID_DELIMITER)
    }
}
