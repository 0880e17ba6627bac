/*
 * Simulates audio playback without real media: each session advances a fake progress counter on a
 * coroutine and publishes it through a state flow. The repository owns a supervisor scope on the
 * default dispatcher, and createAudioPlayback hands each session a child scope, so dispose cancels
 * only that session. play starts a ticking job that ends at the fixed 60-second length, while
 * pause, stop and seek change the same state that the job reads.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.content.Context
import android.net.Uri
import androidx.media3.datasource.DataSource
import cz.dorvezo.android.reactive.softphone.repository.MediaPlaybackRepository
import javax.inject.Inject
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MediaPlaybackRepositoryMock @Inject constructor() : MediaPlaybackRepository {
    /**
     * The supervisor job keeps a failure in one session's coroutine from cancelling the whole
     * repository scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun createAudioPlayback(
        cachingScope: MediaPlaybackRepository.CachingScope,
        dataSourceFactoryProvider: ((Context) -> DataSource.Factory)?
    ): MediaPlaybackRepository.PlaybackSession {
        // Every session gets a child of the repository's scope, so disposing it leaves the others running.
        return PlaybackSessionMock(CoroutineScope(coroutineScope.coroutineContext + SupervisorJob(coroutineScope.coroutineContext[Job])))
    }

    override fun clearAudioCache() {

    }

    private class PlaybackSessionMock(private val scope: CoroutineScope) : MediaPlaybackRepository.PlaybackSession {
        /**
         * Every session reports this fixed length, and both progress and seeks are clamped against
         * it.
         */
        val duration = 60.seconds
        private val _state = MutableStateFlow(
            MediaPlaybackRepository.PlaybackState(
                isPlaying = false,
                isLoading = false,
                progress = Duration.ZERO,
                duration = duration
            )
        )
        /**
         * Holds the ticking coroutine so pause and stop can cancel it; each play call replaces it.
         */
        private var playbackJob: Job? = null

        override fun setSource(uri: Uri) {
            // No-op for mock
        }

        override fun play() {
            // This guard keeps a second play call from starting a parallel ticker, which would
            // double the rate at which progress advances.
            if (_state.value.isPlaying) return
            _state.update { it.copy(isPlaying = true) }
            playbackJob = scope.launch {
                // The loop also ends when pause or stop clears isPlaying. Each tick adds 250 ms,
                // so playback from zero reaches the end after 240 ticks.
                while (isActive && _state.value.isPlaying && _state.value.progress < duration) {
                    val step = 250.milliseconds
                    delay(step)
                    _state.update { it.copy(progress = it.progress + step) }
                    // At the end, stop resets progress to zero and clears isPlaying, so the final
                    // state is 0 and not playing.
                    if (_state.value.progress >= duration) {
                        stop()
                        break
                    }
                }
            }
        }

        override fun pause() {
            _state.update { it.copy(isPlaying = false) }
            playbackJob?.cancel()
        }

        override fun stop() {
            _state.update { it.copy(isPlaying = false, progress = Duration.ZERO) }
            playbackJob?.cancel()
        }

        override fun seekToPosition(duration: Duration) {
            // Out-of-range targets are clamped, so 90 s becomes 60 s and -5 s becomes zero; the
            // playing flag is left unchanged.
            val seekTo = duration.coerceIn(Duration.ZERO, this.duration)
            _state.update { it.copy(progress = seekTo) }
        }

        override fun resetPosition() {
            _state.update { it.copy(progress = Duration.ZERO) }
        }

        override val state: Flow<MediaPlaybackRepository.PlaybackState> get() {
            return _state
        }

        override fun dispose() {
            scope.cancel()
        }

        override fun isDisposed(): Boolean {
            // Reports the session as disposed once dispose has cancelled its scope's job.
            return !scope.isActive
        }
    }
}
