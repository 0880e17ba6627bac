package cz.dorvezo.libsoftphone.data;

/**
 * Outcome of scheduling a push notification test.
 */
public enum PushTestScheduleResult {
    Success,
    Failure
}
