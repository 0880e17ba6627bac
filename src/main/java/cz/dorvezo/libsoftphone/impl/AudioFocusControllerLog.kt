package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.Log

private val audioFocusControllerLog = Log(AudioFocusController::class.java)

/**
 * Log of [AudioFocusController], reached through the class name.
 */
internal val AudioFocusController.Companion.logScope: Log
    get() = audioFocusControllerLog
