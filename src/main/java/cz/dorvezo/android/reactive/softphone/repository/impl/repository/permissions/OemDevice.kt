package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import android.content.Intent

// Device / OEM facts, backed by XiaomiUtil and OEMProvider
internal interface OemDevice {
    val isXiaomi: Boolean
    /**
     * The nullable facts use null for "the vendor check gave no answer".
     */
    val overlaysNeedSpecialPermission: Boolean?
    val isAutostartGranted: Boolean?
    val autostartIntent: Intent?
}
