package cz.dorvezo.softphone.history.calllog.data

/**
 * The lists the remote call log screen can show, one filter page each.
 */
enum class CallLogFilter {
    Calls,
    MissedCalls,
    VoiceMails,
}
