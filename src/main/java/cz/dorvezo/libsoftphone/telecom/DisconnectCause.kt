/*
 * Lists the reasons a call can end, carried by TelecomCallState.Disconnected.
 */
package cz.dorvezo.libsoftphone.telecom

public enum class DisconnectCause {
    Unknown,
    Error,
    Local,
    Remote,
    Canceled,
    Missed,
    Rejected,
    Busy,
    Restricted,
    Other,
    ConnectionManagerNotSupported,
    AnsweredElsewhere,
    CallPulled
}
