/*
 * Defines the runtime service that creates audio playback sessions, the contract for controlling a
 * session, the immutable state snapshot a session publishes, and java.time adapters for Java
 * callers. A caller creates a session, sets a source, then plays, pauses or seeks, reads or
 * observes PlaybackState, and finally disposes the session.
 */
package cz.dorvezo.media.playback

import android.content.Context
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource

import cz.dorvezo.commons.Disposable
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

import kotlin.time.Duration
import kotlin.time.toJavaDuration
import kotlin.time.toKotlinDuration

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface AudioPlaybackProviderService : ApplicationServices.Service {

    /**
     * With no cache, the factory's data source is used directly; with one, reads go through that
     * cache first.
     */
    fun createPlayback(
        dataSourceFactory: (Context) -> DataSource.Factory = { context -> DefaultDataSource.Factory(context) },
        cache: AudioPlaybackCache? = null,
    ): AudioPlaybackSession

    /**
     * Provides way to play local/remote files. Do not forget to dispose this playback after you are done with it.
     */
    interface AudioPlaybackSession : Disposable {
        fun setSource(uri: Uri)
        fun play()
        fun pause()
        fun stop()
        fun seekToPosition(duration: Duration)
        fun resetPosition()
        fun getState(): PlaybackState
        fun observeState(): LiveData<PlaybackState>
    }

    /**
     * duration is ZERO while the length is unknown, and error holds the player's latest failure,
     * or null.
     */
    data class PlaybackState(
        val isLoading: Boolean = false,
        val isPlaying: Boolean = false,
        val progress: Duration = Duration.ZERO,
        val duration: Duration = Duration.ZERO,
        val error: PlaybackError? = null
    )

    interface PlaybackError {
        val exception: Exception
    }

    /**
     * From Java these are called through the Companion, with the receiver passed as the first
     * argument.
     */
    companion object {
        /**
         * Java-friendly extensions are declared via companion object.
         */

        fun AudioPlaybackSession.seekToPosition(duration: java.time.Duration) {
            seekToPosition(duration.toKotlinDuration())
        }

        fun PlaybackState.getProgress(): java.time.Duration {
            return progress.toJavaDuration()
        }

        fun PlaybackState.getDuration(): java.time.Duration {
            return duration.toJavaDuration()
        }
    }
}
