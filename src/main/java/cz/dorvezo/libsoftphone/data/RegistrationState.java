package cz.dorvezo.libsoftphone.data;

/**
 * Registration state of a SIP account.
 */
public enum RegistrationState {
    None,
    NotRegistered,
    Discovering,
    Registering,
    PushHandshake,
    Registered,
    Unauthorized,
    Error;

    /** Display label of the state, served by the native engine. */
    public native String getLabel();
}
