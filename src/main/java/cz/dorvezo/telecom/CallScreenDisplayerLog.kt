/*
 * Gives CallScreenDisplayer a companion LOG extension backed by one Log with Telecom tags.
 */
package cz.dorvezo.telecom

import cz.dorvezo.ali.Log
import cz.dorvezo.ali.logging.LogSinkFactory

private val logBackingField = Log(arrayOf("Telecom", "CAT.CSD"), LogSinkFactory.getNormalLogSink())

public val CallScreenDisplayer.Companion.LOG: Log
    public get() = logBackingField
