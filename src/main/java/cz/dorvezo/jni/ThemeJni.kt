/*
 * Holds two SendStream channels, one named for images and one for ringtones, each typed from
 * String to AssetContent and exposed to native code through get_ getters.
 */
package cz.dorvezo.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.SendStream
import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.commons.RecursiveAutoCloseable
import cz.dorvezo.theme.AssetContent

data class ThemeJni @JNI public constructor(
    @get:JNI
    @get:JvmName("get_getImage")
    public val getImage: SendStream<String, AssetContent>,
    @get:JNI
    @get:JvmName("get_getRingtone")
    public val getRingtone: SendStream<String, AssetContent>
): RecursiveAutoCloseable {
    /**
     * Creates each stream with its own createSendStream call on the same Jni.
     */
    public constructor(jni: Jni): this(jni.createSendStream(), jni.createSendStream())
}
