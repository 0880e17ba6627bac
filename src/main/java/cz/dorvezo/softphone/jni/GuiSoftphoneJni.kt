package cz.dorvezo.softphone.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.commons.RecursiveAutoCloseable
import cz.dorvezo.softphone.hid.HidJni

/**
 * This is part of the JNI bridge between Kotlin and C++. The native side obtains
 * this object through [GuiSoftphoneJniBridge].
 *
 * Every field of this class is one service that is exposed to C++.
 */
data class GuiSoftphoneJni @JNI constructor(
    @get:JNI @get:JvmName("get_hid") val hid: HidJni,
) : RecursiveAutoCloseable {
    /**
     * Every exposed service is built from the same Jni handle, so a new field needs its own
     * argument here.
     */
    constructor(jni: Jni) : this(HidJni(jni))
}
