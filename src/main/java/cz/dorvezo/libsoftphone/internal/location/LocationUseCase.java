package cz.dorvezo.libsoftphone.internal.location;

import cz.dorvezo.ali.JNI;

/**
 * What the location is shared for.
 */
@JNI
public enum LocationUseCase {
    /** Location sent along with a call. */
    Call,
    /** Location sent along with the account registration. */
    Registration,
}
