/*
 * Starts SCO monitoring on the controller's routes with the given application and audio manager,
 * and suspends until that call returns.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.media.AudioManager

internal class ScoMonitorStarter(
    private val controller: AudioRoutingManager,
    private val application: Application,
    private val audioManager: AudioManager
) {
    suspend fun run(): Unit = controller.routes.monitorSco(application, audioManager)
}
