package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.ali.JNI

/**
 * Who must enter the meeting password.
 */
@JNI
enum class PasswordRequiredType {
    Guests,
    All,
    NotRequired,

    /** A setting the service reports that none of the above matches. */
    Unknown;

    /**
     * The value sent in the "passwordRequired" field change.
     */
    fun displayName(): String = name
}
