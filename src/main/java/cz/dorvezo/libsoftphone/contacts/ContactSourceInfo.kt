package cz.dorvezo.libsoftphone.contacts

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * A contact source.
 */
data class ContactSourceInfo @JNI constructor(

    /**
     * Type of the source.
     */
    @get:JNI
    @get:JvmName("get_type")
    val type: ContactSourceType,

    /**
     * Current state of the source synchronisation.
     */
    @get:JNI
    @get:JvmName("get_state")
    val state: ContactSourceState,

    /*
     * Login state of the source.
     */
    @get:JNI
    @get:JvmName("get_loginState")
    val loginState: LoginState,

    /**
     * Display title of the source.
     */
    @get:JNI
    @get:JvmName("get_title")
    val title: TranslationRequest
)
