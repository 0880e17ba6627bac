package cz.dorvezo.cloudsoftphone.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.commons.RecursiveAutoCloseable

/**
 * Class sharing objects between Java and C++
 *
 * This class MUST be JNI-compatible, so JNI annotations (@JNI) has been added where it was required.
 */
data class CloudJni @JNI constructor(
    private val dummy: ReceiveStream<Unit, Unit>
) : RecursiveAutoCloseable {

    /**
     * Each instance built this way gets a fresh receive stream from the given Jni.
     */
    constructor(jni: Jni) : this(dummy = jni.createReceiveStream())

    /**
     * Native code reads the stream through this exact method name, so it must not be renamed.
     */
    @JNI
    fun get_dummy(): ReceiveStream<Unit, Unit> = dummy
}
