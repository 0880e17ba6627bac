// Stand-in for the meetings SDK, which no package registry serves and which cannot be had here.
// The meetings service is not rebuilt; this holds only the types and members the project calls,
// so that the project's own code compiles and runs (a session here cannot connect).
package com.amazonaws.services.chime.sdk.meetings.utils.logger

import android.util.Log

/**
 * Writes messages at or above [logLevel] to the Android log.
 */
class ConsoleLogger(override var logLevel: LogLevel = LogLevel.INFO) : Logger {
    override fun verbose(tag: String, msg: String) = log(LogLevel.VERBOSE, tag, msg)
    override fun debug(tag: String, msg: String) = log(LogLevel.DEBUG, tag, msg)
    override fun info(tag: String, msg: String) = log(LogLevel.INFO, tag, msg)
    override fun warn(tag: String, msg: String) = log(LogLevel.WARN, tag, msg)
    override fun error(tag: String, msg: String) = log(LogLevel.ERROR, tag, msg)

    private fun log(level: LogLevel, tag: String, msg: String) {
        if (logLevel == LogLevel.OFF || level.ordinal < logLevel.ordinal) return
        when (level) {
            LogLevel.VERBOSE -> Log.v(tag, msg)
            LogLevel.DEBUG -> Log.d(tag, msg)
            LogLevel.INFO -> Log.i(tag, msg)
            LogLevel.WARN -> Log.w(tag, msg)
            LogLevel.ERROR -> Log.e(tag, msg)
            LogLevel.OFF -> Unit
        }
    }
}
