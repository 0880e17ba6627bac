/*
 * Holds a call log fetch outcome as a status code plus optional error, with factory methods for
 * success and failure.
 */
package cz.dorvezo.softphone.history.calllog.service.jni

import cz.dorvezo.ali.JNI

data class CallLogFetchResultNative @JNI constructor(
    val code: Int,
    val error: Throwable?,
) {
    companion object {
        fun createSuccess(): CallLogFetchResultNative {
            return CallLogFetchResultNative(
                code = 200,
                error = null,
            )
        }

        /**
         * Failure uses code 0 and wraps the message in a new Throwable.
         */
        fun createFailure(message: String): CallLogFetchResultNative {
            return CallLogFetchResultNative(
                code = 0,
                error = Throwable(message),
            )
        }
    }
}
