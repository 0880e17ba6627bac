/*
 * On API 33 only, installs a process-wide default uncaught exception handler. It drops exceptions
 * whose class simple name is CannotDeliverBroadcastException and passes every other one to the
 * handler that was in place before.
 */
package cz.dorvezo.startup

import android.os.Build

import kotlin.jvm.JvmStatic

class Api33CannotDeliverBroadcastExceptionHandler private constructor(
    private val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        // The match is by simple name, so a class with that name in any package is dropped. When
        // there was no previous handler, other exceptions are dropped too.
        if (e.javaClass.simpleName != "CannotDeliverBroadcastException") {
            defaultUncaughtExceptionHandler?.uncaughtException(t, e)
        }
    }
    companion object {
        @JvmStatic
        fun attachToThread() {
            if (Build.VERSION.SDK_INT != 33) {
                return
            }

            val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            // A second call on API 33 throws here, so attach once per process.
            if (defaultHandler is Api33CannotDeliverBroadcastExceptionHandler) {
                throw RuntimeException("Current thread's default uncaught exception handler is already wrapped")
            } else {
                Thread.setDefaultUncaughtExceptionHandler(
                    Api33CannotDeliverBroadcastExceptionHandler(defaultHandler))
            }
        }
    }
}
