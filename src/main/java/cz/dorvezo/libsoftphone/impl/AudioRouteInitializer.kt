/*
 * Hands the application and the endpoint manager's audio manager to the device listener;
 * initialize returns only when listenForDeviceChanges does.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application

internal class AudioRouteInitializer(
    private val audioRouter: CommunicationDeviceListener,
    private val context: Application,
    private val audioHolder: AudioEndpointManager
) {
    suspend fun initialize() {
        audioRouter.listenForDeviceChanges(context, audioHolder.audioManager)
    }
}
