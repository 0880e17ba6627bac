package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.Log

private val telecomStrategyController2Log = Log(TelecomStrategyController2::class.java)

/**
 * Log of [TelecomStrategyController2], reached through the class name.
 */
internal val TelecomStrategyController2.Companion.log: Log
    get() = telecomStrategyController2Log
