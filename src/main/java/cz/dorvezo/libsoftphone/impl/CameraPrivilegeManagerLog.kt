package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.Log

private val cameraPrivilegeManagerLog = Log(CameraPrivilegeManager::class.java)

/**
 * Log of [CameraPrivilegeManager], reached through the class name.
 */
internal val CameraPrivilegeManager.Companion.log: Log
    get() = cameraPrivilegeManagerLog
