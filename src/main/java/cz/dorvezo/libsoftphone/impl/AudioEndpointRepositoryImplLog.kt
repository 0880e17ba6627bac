package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.Log

private val audioEndpointRepositoryImplLog = Log(AudioEndpointRepositoryImpl::class.java)

/**
 * Log of [AudioEndpointRepositoryImpl], reached through the class name.
 */
internal val AudioEndpointRepositoryImpl.Companion.log: Log
    get() = audioEndpointRepositoryImplLog
