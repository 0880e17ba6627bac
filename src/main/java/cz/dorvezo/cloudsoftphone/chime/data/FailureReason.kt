package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.ali.JNI

/**
 * Why joining a meeting failed; [None] when there is no specific reason.
 */
@JNI
enum class FailureReason {
    None,
    PasswordRequired,
    ModeratorPresenceRequired,
    CidOrNetworkMismatch,
    MeetingSessionLocked,
    Blacklist,
}
