package cz.dorvezo.cloudsoftphone.chime.utils

/**
 * Kinds of the data messages the meeting attendees exchange. [value] is the type as carried in a
 * message's "type" field.
 */
enum class MessageType(val value: String) {
    CHAT_MESSAGE("CHAT_MESSAGE"),
    DISABLE_MIC("DISABLE_MIC"),
    DISABLE_CAMERA("DISABLE_CAMERA"),
    KICK_OUT("KICK_OUT"),
    TERMINATE_MEETING("TERMINATE_MEETING"),
    MEETING_PERMISSIONS_CHANGED("MEETING_PERMISSIONS_CHANGED"),
    START_REC("START_REC"),
    STOP_REC("STOP_REC"),
    LOCK_MEETING("LOCK_MEETING"),
    LOCK_SCREEN_SHARING_SESSION("LOCK_SCREEN_SHARING_SESSION"),
    PLATFORM_ANNOUNCEMENT("PLATFORM_ANNOUNCEMENT"),
    PLAY_RECORDING_STARTED("PLAY_RECORDING_STARTED"),
    PLAY_RECORDING_STARTED_LOCALLY("PLAY_RECORDING_STARTED_LOCALLY"),
    UNKNOWN("");

    companion object {
        fun from(value: String?): MessageType = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
