package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.ali.JNI

/**
 * Who must enter the meeting password.
 */
@JNI
enum class PasswordRequiredType {
    Guests,
    All,
    NotRequired;

    /**
     * The value sent in the "passwordRequired" field change.
     */
    fun displayName(): String = name
}
