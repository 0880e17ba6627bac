package cz.dorvezo.libsoftphone.telecom

/**
 * Direction of a reported call.
 */
public enum class CallDirection {
    Incoming,
    Outgoing,
}
