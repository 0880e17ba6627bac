package cz.dorvezo.libsoftphone.internal.location;

import cz.dorvezo.ali.JNI;

/**
 * State of {@link LocationManager}: Error means the service could not start or no fix arrived in
 * time.
 */
@JNI
public enum LocationStatus {
    Stopped,
    Starting,
    Started,
    Error,
}
