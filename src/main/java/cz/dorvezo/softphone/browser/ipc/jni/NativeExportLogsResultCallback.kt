package cz.dorvezo.softphone.browser.ipc.jni

import cz.dorvezo.ali.JNI

/**
 * A wrapper class for a Kotlin function that can be invoked from native code as the result
 * callback.
 *
 * @param callback A block of code to be invoked as the callback.
 */
class NativeExportLogsResultCallback(
    private val callback: (result: String) -> Unit,
) {
    /**
     * Called from native code through JNI, so the suppression keeps this private method that looks
     * unused.
     */
    @Suppress("UNUSED", "unused")
    @JNI
    private fun run(result: String) = callback.invoke(result)
}
