/*
 * Turns audio-device broadcasts for HDMI audio, wired headsets, SCO and Bluetooth headsets into
 * Unit signals on an unlimited channel. registerAndAwait registers the receiver, suspends until
 * its coroutine is cancelled, then unregisters it. onReceive sends one signal for each broadcast
 * that has an action, so readers of events learn only that something changed, not what.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import cz.dorvezo.ali.ifAPI
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel

internal class HeadsetPlugReceiver : BroadcastReceiver() {
    /**
     * With unlimited capacity, trySend in onReceive never fails for lack of room, so signals queue
     * up while nobody reads.
     */
    val eventChannel = Channel<Unit>(Channel.UNLIMITED)
    val events: Channel<Unit> = eventChannel

    /**
     * Attaches [HeadsetPlugReceiver] to listen for audio device changes and keeps it
     * registered until the calling coroutine is cancelled.
     */
    suspend fun registerAndAwait(application: Application) {
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction("android.media.action.HDMI_AUDIO_PLUG")
            intentFilter.addAction("android.intent.action.HEADSET_PLUG")
            intentFilter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED")
            ifAPI(Build.VERSION_CODES.Q, SpeakerphoneFilterAction(intentFilter))
            intentFilter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED")
            intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
            ContextCompat.registerReceiver(application, this, intentFilter, 2)
            awaitCancellation()
        } finally {
            // The finally block also runs on cancellation, so the receiver is unregistered however
            // the wait ends.
            application.unregisterReceiver(this)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null && intent.action != null) {
            eventChannel.trySend(Unit)
        }
    }
}
