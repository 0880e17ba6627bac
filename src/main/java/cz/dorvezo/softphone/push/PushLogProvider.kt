/*
 * All loggers created here are scopes of one shared "Push" log.
 */
package cz.dorvezo.softphone.push

import cz.dorvezo.ali.Log

object PushLogProvider {
    private val LOG = Log("Push")

    @JvmStatic
    fun createLog(clazz: Class<*>): Log {
        return LOG.scopedFor(clazz)
    }
}
