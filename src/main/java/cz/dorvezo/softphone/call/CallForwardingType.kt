package cz.dorvezo.softphone.call

/**
 * When calls of an account are forwarded.
 */
enum class CallForwardingType {
    Disabled,
    Always,
    Busy,
    NoAnswer,
    NotReachable,
}
