package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.Log
import cz.dorvezo.ali.logging.LogSinkFactory

/**
 * Shared log of the engine implementation package, for files that have no log of their own.
 */
internal val log: Log = Log(arrayOf("Libsoftphone"), LogSinkFactory.getNormalLogSink())
