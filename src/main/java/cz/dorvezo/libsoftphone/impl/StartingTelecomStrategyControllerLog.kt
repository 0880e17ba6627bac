package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.Log

private val startingTelecomStrategyControllerLog = Log(StartingTelecomStrategyController::class.java)

/**
 * Log of [StartingTelecomStrategyController], reached through the class name.
 */
internal val StartingTelecomStrategyController.Companion.log: Log
    get() = startingTelecomStrategyControllerLog
