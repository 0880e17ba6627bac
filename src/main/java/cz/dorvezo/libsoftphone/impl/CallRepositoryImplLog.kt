package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.Log

private val callRepositoryImplLog = Log(CallRepositoryImpl::class.java)

/**
 * Log of [CallRepositoryImpl], reached through the class name.
 */
internal val CallRepositoryImpl.Companion.log: Log
    get() = callRepositoryImplLog
