package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.Log

private val audioEndpointManagerLog = Log(AudioEndpointManager::class.java)

/**
 * Log of [AudioEndpointManager], reached through the class name.
 */
internal val AudioEndpointManager.Companion.log: Log
    get() = audioEndpointManagerLog
