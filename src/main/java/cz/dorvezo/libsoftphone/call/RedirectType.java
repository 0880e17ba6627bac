package cz.dorvezo.libsoftphone.call;

/**
 * Which redirect flow is in progress.
 */
public enum RedirectType {
    None,
    Forward,
    BlindTransfer,
    AttendedTransfer,
}
