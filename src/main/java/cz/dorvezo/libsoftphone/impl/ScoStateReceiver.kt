/*
 * Turns SCO audio state broadcasts into a channel of BluetoothScoState values. monitorSco
 * registers this receiver and seeds the current state, then suspends until cancelled and
 * unregisters on the way out. While it is registered, onReceive pushes each recognised broadcast
 * state.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel

/**
 * This class monitors the SCO state changes
 */
internal class ScoStateReceiver : BroadcastReceiver() {

    /**
     * The channel has unlimited capacity, so trySend from the broadcast callback never fails for
     * lack of room while nobody is reading.
     */
    private val scoStateChannel = Channel<BluetoothScoState>(Channel.Factory.UNLIMITED)

    val scoStateEvents = scoStateChannel

    suspend fun monitorSco(application: Application, manager: AudioManager) {
        try {
            val filter = IntentFilter()
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            ContextCompat.registerReceiver(application, this, filter, ContextCompat.RECEIVER_EXPORTED)
            // Seeds the current state, so a reader gets a starting value even if no broadcast
            // arrives.
            if (manager.isBluetoothScoOn) {
                scoStateChannel.trySend(BluetoothScoState.ScoAudioStateConnected)
            } else {
                scoStateChannel.trySend(BluetoothScoState.ScoAudioStateDisconnected)
            }
            // Keeps the receiver registered until the calling coroutine is cancelled, and finally
            // then unregisters it.
            awaitCancellation()
        } finally {
            application.unregisterReceiver(this)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action != null && intent.action == AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED) {
            // A missing extra yields -1, which matches no branch below, so that broadcast is
            // ignored like any other unlisted state.
            val scoState = intent.getIntExtra(
                AudioManager.EXTRA_SCO_AUDIO_STATE,
                -1
            )

            when (scoState) {

                AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> {
                    scoStateChannel.trySend(BluetoothScoState.ScoAudioStateDisconnected)
                }

                AudioManager.SCO_AUDIO_STATE_CONNECTED -> {
                    scoStateChannel.trySend(BluetoothScoState.ScoAudioStateConnected)
                }

                AudioManager.SCO_AUDIO_STATE_CONNECTING -> {
                    scoStateChannel.trySend(BluetoothScoState.ScoAudioStateConnecting)
                }
            }
        }
    }
}
