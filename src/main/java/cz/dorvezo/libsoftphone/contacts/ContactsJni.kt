package cz.dorvezo.libsoftphone.contacts

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.commons.RecursiveAutoCloseable

/**
 * Stream-based JNI wrapper around the [ContactsRegistry].
 */
data class ContactsJni @JNI constructor(

    /**
     * See [ContactsRegistry.availableContactSources]
     */
    @get:JNI
    @get:JvmName("get_availableContactSources")
    val availableContactSources: ReceiveStream<ArrayList<ContactSourceInfo>, Unit>,

    @get:JNI
    @get:JvmName("get_syncSignal")
    val syncSignal: SendStream<ContactSourceType, Unit>,

    @get:JNI
    @get:JvmName("get_setContactRingtone")
    val setContactRingtone: SendStream<SetContactRingtoneRequest, Unit>
) : RecursiveAutoCloseable
