/*
 * Builds LogCatLogger instances tagged with either a class's simple name or a tag given by the
 * caller.
 */
package cz.dorvezo.android.log

import javax.inject.Inject

class LogCatLoggerFactory @Inject constructor() : LoggerFactory{
    override fun createLogger(cls: Class<*>): Logger {
        return LogCatLogger(cls.simpleName)
    }

    override fun createLogger(tag: String): Logger {
        return LogCatLogger(tag)
    }
}
