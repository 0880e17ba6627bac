package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.Log

private val audioEndpointRouterLog = Log(AudioEndpointRouter::class.java)

/**
 * Log of [AudioEndpointRouter], reached through the class name.
 */
internal val AudioEndpointRouter.Companion.log: Log
    get() = audioEndpointRouterLog
