package cz.dorvezo.libsoftphone.telecom

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.ToneGenerator
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import java.io.FileDescriptor
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope

/**
 * A source of tone, ringtone or vibration that plays until it is cancelled.
 */
internal sealed interface Playable {
    /**
     * A coroutine that plays until it is cancelled. Cancel it to stop the playback.
     */
    suspend fun play()

    companion object {
        /**
         * @return a playable that plays a ringtone from the provided [ringtone] object, or null,
         * if the provided [ringtone] is of unsupported type.
         */
        fun audioSource(context: Context, ringtone: Any): Playable? = when (ringtone) {
            is Ringtone -> RingtonePlayable(ringtone, ringtone.getTitle(context))
            is MediaPlayer -> MediaPlayerPlayable(ringtone, "MediaPlayer@$ringtone")
            is Uri -> createMediaPlayer(context, ringtone.toString()) { it.setDataSource(context, ringtone) }
            is ParcelFileDescriptor -> createMediaPlayer(context, "ParcelFileDescriptor@$ringtone") {
                it.setDataSource(ringtone.fileDescriptor)
            }
            is FileDescriptor -> createMediaPlayer(context, "FileDescriptor@$ringtone") { it.setDataSource(ringtone) }
            is AssetFileDescriptor -> createMediaPlayer(context, "AssetFileDescriptor@$ringtone") {
                it.setDataSource(ringtone.fileDescriptor, ringtone.startOffset, ringtone.length)
            }
            else -> null
        }

        /**
         * @return a playable that plays the call waiting chime tone.
         */
        fun callWaitingTone(): Playable = CallWaitingTonePlayable()

        /**
         * @return a playable that runs all playables at once.
         */
        fun combine(vararg playables: Playable): Playable {
            // EmptyPlayable is a singleton, so this compares by identity. Dropping it lets a
            // single real playable be returned unwrapped rather than inside a compound.
            val nonEmpty = playables.filter { it != EmptyPlayable }
            return when {
                nonEmpty.isEmpty() -> EmptyPlayable
                nonEmpty.size == 1 -> nonEmpty.single()
                else -> CompoundPlayable(nonEmpty)
            }
        }

        /**
         * @return a playable that vibrates using the provided [vibrationController].
         */
        fun vibrate(vibrationController: VibrationController): Playable = VibratingPlayable(vibrationController)

        /**
         * @return a playable that does nothing and continues to do nothing indefinitely.
         */
        fun empty(): Playable = EmptyPlayable

        // Any exception, from the data source, the attributes or prepare(), yields null, the same
        // result as an unsupported ringtone type.
        private fun createMediaPlayer(context: Context, debugName: String, action: (MediaPlayer) -> Unit): Playable? {
            val mediaPlayer = MediaPlayer()
            return try {
                mediaPlayer.apply {
                    // The data source must be set before prepare(). Otherwise prepare() throws and
                    // the caller gets null.
                    action(this)
                    // MediaPlayer applies audio attributes only if they are set before prepare().
                    setAudioAttributes(getRingtoneAudioAttributes())
                    prepare()
                }.let { MediaPlayerPlayable(it, debugName) }
            } catch (e: Exception) {
                mediaPlayer.release()
                null
            }
        }

        private fun getRingtoneAudioAttributes(): AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
    }

    /**
     * Runs each playable from [_playables] in its own coroutine. Waits for the last one to finish.
     */
    class CompoundPlayable(private val _playables: List<Playable>) : Playable {
        /**
         * coroutineScope ties every child to this call. Cancelling play() cancels all children so
         * each runs its own finally cleanup. A child that throws cancels its siblings and rethrows
         * here.
         */
        override suspend fun play(): Unit = coroutineScope {
            _playables.map {
                async { it.play() }
            }.awaitAll()
            // awaitAll yields a List<Unit>, so Unit is returned explicitly to match the declared
            // type.
            Unit
        }

        override fun toString(): String = "CompoundPlayable(playables=$_playables)"
    }

    /**
     * A playable that does nothing until it is cancelled.
     */
    private object EmptyPlayable : Playable {
        /**
         * Never returns normally and ends only through cancellation, so it never completes a
         * compound early.
         */
        override suspend fun play(): Unit = awaitCancellation()
        override fun toString(): String = "EmptyPlayable"
    }

    /**
     * Plays the provided [ringtone] in a loop until cancelled.
     */
    private class RingtonePlayable(private val ringtone: Ringtone, private val debugName: String) : Playable {
        init {
            // Ringtone.isLooping exists only from API 28. On older versions the ringtone is not
            // set to loop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ringtone.isLooping = true
            }
            ringtone.audioAttributes = getRingtoneAudioAttributes()
        }

        override suspend fun play() {
            try {
                ringtone.play()
                awaitCancellation()
            } finally {
                // stop() runs on cancellation as well as on failure of play().
                ringtone.stop()
            }
        }

        override fun toString(): String = "RingtonePlayable(ringtone=$debugName)"
    }

    private class MediaPlayerPlayable(private val mediaPlayer: MediaPlayer, private val debugName: String) : Playable {
        init {
            mediaPlayer.isLooping = true
            mediaPlayer.setAudioAttributes(getRingtoneAudioAttributes())
        }

        override suspend fun play() {
            try {
                mediaPlayer.start()
                awaitCancellation()
            } finally {
                // After stop() the player is in the Stopped state and start() is invalid until it
                // is prepared again. A failure there is swallowed so cleanup never throws.
                mediaPlayer.stop()
                runCatching {
                    mediaPlayer.prepareAsync() // So that we could start again if we wanted to
                }
            }
        }

        override fun toString(): String = "MediaPlayerPlayable(mediaPlayer=$debugName)"
    }

    private class VibratingPlayable(private val vibrationController: VibrationController) : Playable {
        override suspend fun play() {
            try {
                vibrationController.startVibrating()
                awaitCancellation()
            } finally {
                vibrationController.stopVibrating()
            }
        }

        override fun toString(): String = "VibratingPlayable"
    }

    /**
     * Plays the call waiting chime tone.
     */
    private class CallWaitingTonePlayable : Playable {
        override suspend fun play() {
            // A new generator is created on each play() and released in finally. Volume 100 is the
            // top of ToneGenerator's 0–100 range.
            val toneGenerator = ToneGenerator(
                /* streamType = */ AudioManager.STREAM_VOICE_CALL,
                /* volume = */ 100
            )
            try {
                toneGenerator.startTone(
                    /* toneType = */ ToneGenerator.TONE_SUP_CALL_WAITING
                )
                awaitCancellation()
            } finally {
                toneGenerator.stopTone()
                toneGenerator.release()
            }
        }

        override fun toString(): String {
            return "CallWaitingTonePlayable"
        }
    }
}
