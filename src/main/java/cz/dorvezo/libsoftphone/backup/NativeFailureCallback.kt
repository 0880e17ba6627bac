package cz.dorvezo.libsoftphone.backup

import cz.dorvezo.ali.JNI

/**
 * Called by the engine when a backup or restore has failed, with the engine's error.
 */
fun interface NativeFailureCallback {
    @JNI
    fun onFailure(error: String)
}
