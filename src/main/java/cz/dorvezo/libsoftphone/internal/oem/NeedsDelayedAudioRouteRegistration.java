package cz.dorvezo.libsoftphone.internal.oem;

/**
 * Probably marks devices known to need it; it is never certain for a whole manufacturer.
 */
public enum NeedsDelayedAudioRouteRegistration {
    Probably,
    No,
    Undetermined,
}
