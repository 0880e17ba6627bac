package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.Log
import cz.dorvezo.ali.logging.LogSinkFactory

/**
 * Shared log of the telecom package, under the Telecom tag, for files that have no log of their own.
 */
internal val log: Log = Log(arrayOf("Telecom"), LogSinkFactory.getNormalLogSink())

/**
 * The STSI log, as files of this package name it.
 */
internal val StsiLog: Log
    get() = StsiLogHolder.log

private val telecomRingerControllerLog = Log(TelecomRingerController::class.java)

/**
 * Log of [TelecomRingerController], reached through the class name.
 */
internal val TelecomRingerController.Companion.logScope: Log
    get() = telecomRingerControllerLog
