package cz.dorvezo.jni

import cz.dorvezo.ali.JNI

/**
 * Directories the engine uses, as the engine reports them.
 */
object PathsNative {
    /**
     * The engine's data directory, where it keeps its own files (and the app its theme).
     */
    @JNI
    @JvmStatic
    external fun data(): String
}
