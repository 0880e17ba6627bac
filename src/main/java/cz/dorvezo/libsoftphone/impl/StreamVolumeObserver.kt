/*
 * Watches system settings for changes and forwards new ring-stream volumes through an unbounded
 * channel. observeSettings registers this observer on the settings URI, including descendant URIs,
 * then suspends until cancelled and unregisters in finally. onChange runs on the given handler,
 * rereads the ring volume, and sends it only when it differs from the last value seen.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.provider.Settings
import androidx.core.content.ContextCompat
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel

internal class StreamVolumeObserver(private val context: Application, handler: Handler) :
    ContentObserver(
            handler
        ) {
    private val streamType: Int = AudioManager.STREAM_RING

    override fun deliverSelfNotifications() = false

    private val audioManager =
        ContextCompat.getSystemService(context, AudioManager::class.java)!!

    /**
     * Read at construction, so the first value sent is judged against the volume at that moment.
     */
    private var lastVolume = audioManager.getStreamVolume(streamType)

    /**
     * Capacity Int.MAX_VALUE makes the channel unlimited, so trySend in onChange is never refused
     * for a full buffer.
     */
    private val volumeChannel = Channel<Int>(capacity = Int.MAX_VALUE)

    val volumeChannelView: Channel<Int> = volumeChannel

    suspend fun observeSettings() {
        try {
            context.contentResolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                this
            )
            awaitCancellation()
        } finally {
            context.contentResolver.unregisterContentObserver(this)
        }
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val stream = audioManager.getStreamVolume(streamType)
        // Any settings change triggers onChange. For example, a volume of 5 followed by 5 sends
        // nothing, while 5 followed by 6 sends 6.
        if (stream != lastVolume) {
            lastVolume = stream
            volumeChannel.trySend(lastVolume)
        }
    }
}
