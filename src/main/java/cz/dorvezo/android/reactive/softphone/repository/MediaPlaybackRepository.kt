package cz.dorvezo.android.reactive.softphone.repository

import android.content.Context
import android.net.Uri

import androidx.media3.datasource.DataSource

import cz.dorvezo.commons.Disposable

import kotlin.time.Duration

import kotlinx.coroutines.flow.Flow

interface MediaPlaybackRepository {
    enum class CachingScope {
        Global,
        Session,
        None,
    }

    /**
     * By default nothing is cached. The optional provider builds a DataSource.Factory from a
     * Context.
     */
    fun createAudioPlayback(
        cachingScope: CachingScope = CachingScope.None,
        dataSourceFactoryProvider: ((Context) -> DataSource.Factory)? = null,
    ): PlaybackSession

    fun clearAudioCache()

    /**
     * The defaults describe an idle session: not loading, not playing, and zero progress and
     * duration.
     */
    data class PlaybackState(
        val isLoading: Boolean = false,
        val isPlaying: Boolean = false,
        val progress: Duration = Duration.ZERO,
        val duration: Duration = Duration.ZERO,
    )

    /**
     * Sessions are Disposable, so each created session must be disposed.
     */
    interface PlaybackSession : Disposable {
        // Hot flow with latest state
        val state: Flow<PlaybackState>

        fun play()
        fun pause()
        fun stop()

        fun seekToPosition(duration: Duration)
        // Removes old source from internals of media player and
        // sets new source, playback will NOT start immediately
        // playback start needs to be done via regular PlaybackSession::play()
        fun setSource(uri: Uri)

        // Resets whole state of the playback player and progress
        fun resetPosition()
    }
}
