/*
 * Wraps an ExoPlayer that reads media through the given factory, optionally behind a
 * CacheDataSource, and publishes PlaybackState snapshots to a LiveData. Snapshots are refreshed on
 * every batch of player events and, while playing, by a main-thread coroutine every 500 ms, since
 * an advancing position raises no events. Reaching the end stops and rewinds, so the next play
 * starts from zero.
 */
package cz.dorvezo.media.playback

import android.content.Context
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

import cz.dorvezo.commons.DisposableHolder
import cz.dorvezo.commons.DisposableHolderOwner
import cz.dorvezo.libsoftphone.internal.util.DisposableLiveData

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class AudioPlaybackSessionImpl(
    context: Context,
    private val cache: AudioPlaybackCache?,
    private val dataSourceFactory: DataSource.Factory,
) : AudioPlaybackProviderService.AudioPlaybackSession, Player.Listener, DisposableHolderOwner {
    /**
     * Starts with a default state, so getState has a value before any update.
     */
    private val state = DisposableLiveData(AudioPlaybackProviderService.PlaybackState())

    /**
     * Polls on Main because ExoPlayer must be used on the looper thread it was built on.
     */
    private val playbackTrackingScope = CoroutineScope(Dispatchers.Main + Job())

    override val disposableHolder = DisposableHolder()

    private val player = ExoPlayer.Builder(context).setMediaSourceFactory(
        DefaultMediaSourceFactory(context)
            .setDataSourceFactory(resolveDataSourceFactory())
    ).build().also {
        it.addListener(this)
    }

    override fun setSource(uri: Uri) {
        stop()
        player.setMediaItem(MediaItem.fromUri(uri))
        player.prepare()
        // stop keeps playWhenReady, so without pause a session that was playing would start the
        // new source on prepare.
        pause()
        updateState()
    }

    override fun play() {
        // After stop or the end of a track the player is idle, and prepare reloads the source
        // before play.
        player.prepare()
        player.play()
    }

    override fun pause() {
        player.pause()
    }

    override fun stop() {
        player.stop()
        resetPosition()
    }

    override fun seekToPosition(duration: Duration) {
        // Sub-millisecond parts are dropped: 1.5 s seeks to 1500 ms.
        player.seekTo(duration.inWholeMilliseconds)
    }

    override fun resetPosition() {
        player.seekTo(0)
    }

    override fun getState(): AudioPlaybackProviderService.PlaybackState =
        requireNotNull(state.value)

    override fun observeState(): LiveData<AudioPlaybackProviderService.PlaybackState> = state

    override fun dispose() {
        // Polling is cancelled before release, so no update reads a released player.
        playbackTrackingScope.cancel()
        disposableHolder.dispose()
        player.release()
        state.dispose()
    }

    override fun isDisposed(): Boolean = player.isReleased

    override fun onEvents(player: Player, events: Player.Events) {
        updateState()
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Cancelling first keeps a single poller: playing and then pausing ends the loop and
        // starts no new one.
        playbackTrackingScope.coroutineContext.cancelChildren()
        if (isPlaying) {
            playbackTrackingScope.launch {
                while (isActive) {
                    updateState()
                    delay(500)
                }
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // Ending stops and rewinds to zero, and play prepares again.
            Player.STATE_ENDED -> stop()

            Player.STATE_BUFFERING, Player.STATE_IDLE, Player.STATE_READY -> {
                // No action needed
            }
        }
    }

    private fun resolveDataSourceFactory(): DataSource.Factory =
        if (cache == null) {
            dataSourceFactory
        } else {
            // Reads hit the cache first; misses go to the given factory and are written into the
            // cache.
            CacheDataSource.Factory().setCache(cache.getCache()).setUpstreamDataSourceFactory(dataSourceFactory)
        }

    private fun updateState() {
        state.value = AudioPlaybackProviderService.PlaybackState(
            isLoading = player.isLoading,
            isPlaying = player.isPlaying,
            progress = player.currentPosition.toDuration(DurationUnit.MILLISECONDS),
            duration = if (player.duration == C.TIME_UNSET) Duration.ZERO else player.duration.toDuration(DurationUnit.MILLISECONDS),
            error = player.playerError?.asError()
        )
    }

    private fun PlaybackException.asError(): AudioPlaybackProviderService.PlaybackError =
        object : AudioPlaybackProviderService.PlaybackError {
            override val exception: Exception = this@asError
        }

}
