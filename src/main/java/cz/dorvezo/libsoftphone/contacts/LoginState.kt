package cz.dorvezo.libsoftphone.contacts

import cz.dorvezo.ali.JNI

/**
 * Login state of a contact source. Native code hands these values over by constant name.
 */
@JNI
enum class LoginState {
    @JNI Undetermined,
    @JNI LoggedOut,
    @JNI LoggingIn,
    @JNI LoggedIn,
    @JNI LoggingOut,
}
