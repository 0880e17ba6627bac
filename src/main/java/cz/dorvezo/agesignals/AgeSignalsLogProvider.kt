/*
 * Hands out Log instances for classes, each scoped from one shared "AgeSignals" log.
 */
package cz.dorvezo.agesignals

import cz.dorvezo.ali.Log

object AgeSignalsLogProvider {

    private val LOG = Log("AgeSignals")

    @JvmStatic
    fun createLog(clazz: Class<*>): Log = LOG.scopedFor(clazz)

}
