/*
 * Adapts the Logger interface to android.util.Log: every call becomes one logcat entry under the
 * tag fixed at construction, and each overload taking a Throwable lets Log append that throwable's
 * stack trace to the message.
 */
package cz.dorvezo.android.log

import android.util.Log

/**
 * [Logger] writing to Android's logcat under [tag]; each level maps to the [Log] method of the
 * same name.
 */
class LogCatLogger(private val tag: String) : Logger {
    override fun e(message: String) {
        Log.e(tag, message)
    }

    override fun e(message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }

    override fun w(message: String) {
        Log.w(tag, message)
    }

    override fun w(message: String, throwable: Throwable) {
        Log.w(tag, message, throwable)
    }

    override fun i(message: String) {
        Log.i(tag, message)
    }

    override fun i(message: String, throwable: Throwable) {
        Log.i(tag, message, throwable)
    }

    override fun d(message: String) {
        Log.d(tag, message)
    }

    override fun d(message: String, throwable: Throwable) {
        Log.d(tag, message, throwable)
    }

    override fun v(message: String) {
        Log.v(tag, message)
    }

    override fun v(message: String, throwable: Throwable) {
        Log.v(tag, message, throwable)
    }

    /**
     * Log.wtf reports a condition that should never happen, and depending on system settings it
     * may also end the process.
     */
    override fun wtf(message: String) {
        Log.wtf(tag, message)
    }

    override fun wtf(message: String, throwable: Throwable) {
        Log.wtf(tag, message, throwable)
    }
}
