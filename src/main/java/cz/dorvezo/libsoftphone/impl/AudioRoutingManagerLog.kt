package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.Log

private val audioRoutingManagerLog = Log(AudioRoutingManager::class.java)

/**
 * Log of [AudioRoutingManager], reached through the class name.
 */
internal val AudioRoutingManager.Companion.log: Log
    get() = audioRoutingManagerLog
