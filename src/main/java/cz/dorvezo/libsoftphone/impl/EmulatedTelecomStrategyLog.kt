package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.Log

private val emulatedTelecomStrategyLog = Log(EmulatedTelecomStrategy::class.java)

/**
 * Log of [EmulatedTelecomStrategy], reached through the class name.
 */
internal val EmulatedTelecomStrategy.LogTag.log: Log
    get() = emulatedTelecomStrategyLog
