/*
 * Declares native functions that turn a call state or a call result, each with an optional
 * response code, into a nullable translation request for GUI text.
 */
package cz.dorvezo.softphone.call.util

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * Converts some native constants to GUI strings
 */
object CallLabelsNative {
    @JvmStatic
    @JNI
    external fun stateLabel(
        state: Call.State?,
        responseCode: String?,
    ): TranslationRequest?

    @JvmStatic
    @JNI
    external fun resultLabel(
        result: Int,
        responseCode: String?,
    ): TranslationRequest?
}
