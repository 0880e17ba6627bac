package cz.dorvezo.data.contenturi.jni

import cz.dorvezo.ali.Deserializer
import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.callback.NativeHandle

import kotlin.jvm.JvmStatic

/**
 * Native bridge for resolving android content uri.
 */
internal object ContentUriResolverServiceNative {

    /**
     * Check if the input string is a valid android content uri.
     *
     * @param uri String to check.
     */
    @JvmStatic
    @JNI
    external fun isValidContentUri(uri: String): Boolean

    /**
     * Resolve android content uri.
     *
     * @param uri String which is a valid android content uri.
     * @param callback Callback to send result of the operation.
     * @return Handle of the call.
     */
    @JvmStatic
    @JNI
    external fun resolveContentUri(
        uri: String,
        callback: ResultCallback?,
    ): NativeHandle

    /**
     * Result callback.
     */
    @JNI
    fun interface ResultCallback {

        /**
         * Callback to send result of the operation.
         *
         * @param data Resolved data if exists, otherwise null.
         */
        @JNI
        fun onResult(data: Deserializer?)
    }
}
