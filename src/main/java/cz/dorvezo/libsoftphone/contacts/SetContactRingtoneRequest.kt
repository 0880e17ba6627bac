package cz.dorvezo.libsoftphone.contacts

import cz.dorvezo.ali.JNI

/**
 * ContactsJni.setContactRingtone carries this request. Unlike the registry call, the URI here is a
 * nullable string.
 */
data class SetContactRingtoneRequest @JNI constructor(

    /**
     * ID of the contact to alter.
     */
    @get:JNI
    @get:JvmName("get_contactId")
    val contactId: String,

    /**
     * Source of the contact to alter.
     */
    @get:JNI
    @get:JvmName("get_sourceType")
    val sourceType: ContactSourceType,

    /**
     * URI of the ringtone to set.
     */
    @get:JNI
    @get:JvmName("get_ringtoneUri")
    val ringtoneUri: String?
)
