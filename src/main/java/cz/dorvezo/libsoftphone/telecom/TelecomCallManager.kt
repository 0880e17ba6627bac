package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.Log

/**
 * The call manager that reports call groups to Telecom; the routing lambdas and collectors name
 * [TelecomCallReporter] by this name.
 */
internal typealias TelecomCallManager = TelecomCallReporter

/**
 * Log of the call manager (CMI).
 */
internal val TelecomCallReporter.Companion.log: Log
    get() = CmiLogHolder.log

/**
 * The same call manager log, as the collectors name it.
 */
internal val TelecomCallReporter.Companion.logScope: Log
    get() = CmiLogHolder.log
