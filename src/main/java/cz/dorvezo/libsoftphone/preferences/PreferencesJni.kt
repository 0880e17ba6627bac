/*
 * Bundles the two preference streams shared with native code: one receives lists of changed keys,
 * the other sends lists of key edits.
 */
package cz.dorvezo.libsoftphone.preferences

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.commons.RecursiveAutoCloseable

@JNI
data class PreferencesJni @JNI constructor(
    @get:JNI @get:JvmName("get_preferenceKeysChanged") val preferenceKeysChanged: ReceiveStream<ArrayList<PreferenceKeyChanged>, Unit>,
    @get:JNI @get:JvmName("get_setKeysValues") val setKeysValues: SendStream<ArrayList<PreferenceKeyEdit>, Unit>,
) : RecursiveAutoCloseable {
    /**
     * Lets a caller build both streams from a single Jni instance.
     */
    constructor(jni: Jni) : this(
        preferenceKeysChanged = jni.createReceiveStream(),
        setKeysValues = jni.createSendStream(),
    )
}
