/*
 * Turns Android communication-device changes into AudioDeviceChange values on a channel exposed as
 * events. A caller runs listenForDeviceChanges in a coroutine: it registers this object, queues
 * the current device first, then stays suspended while the callback queues each later change.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.media.AudioDeviceInfo
import android.media.AudioManager

import androidx.core.content.ContextCompat

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel

internal class CommunicationDeviceListener : AudioManager.OnCommunicationDeviceChangedListener {
    /**
     * Unlimited capacity means trySend never fails for lack of space, so callbacks on the main
     * thread never block.
     */
    private val deviceChannel = Channel<AudioDeviceChange>(Channel.UNLIMITED)
    val events = deviceChannel

    // Reports the current device, then every change, until the caller is cancelled.
    suspend fun listenForDeviceChanges(application: Application, audioManager: AudioManager) {
        try {
            audioManager.addOnCommunicationDeviceChangedListener(ContextCompat.getMainExecutor(application), this)
            deviceChannel.trySend(AudioDeviceChange(audioManager.communicationDevice))
            awaitCancellation()
        } finally {
            audioManager.removeOnCommunicationDeviceChangedListener(this)
        }
    }

    override fun onCommunicationDeviceChanged(device: AudioDeviceInfo?) {
        deviceChannel.trySend(AudioDeviceChange(device))
    }

}
