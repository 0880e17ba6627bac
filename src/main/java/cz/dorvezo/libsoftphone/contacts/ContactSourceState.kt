package cz.dorvezo.libsoftphone.contacts

import cz.dorvezo.ali.JNI

/**
 * State of a contact source's synchronisation. Native code hands these values over by constant
 * name.
 */
@JNI
enum class ContactSourceState {
    @JNI Invalid,
    @JNI Initial,
    @JNI QueryPending,
    @JNI Idle,
    @JNI Error,
}
