/*
 * Hands out logs scoped to a class under one shared "WebView" log.
 */
package cz.dorvezo.browser

import cz.dorvezo.ali.Log

object WebViewLogProvider {
    private val LOG = Log("WebView")

    @JvmStatic
    fun createLog(clazz: Class<*>): Log {
        return LOG.scopedFor(clazz)
    }
}
