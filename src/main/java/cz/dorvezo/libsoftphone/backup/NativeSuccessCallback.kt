package cz.dorvezo.libsoftphone.backup

import cz.dorvezo.ali.JNI

/**
 * Called by the engine when a backup or restore has finished.
 */
fun interface NativeSuccessCallback {
    @JNI
    fun onSuccess()
}
