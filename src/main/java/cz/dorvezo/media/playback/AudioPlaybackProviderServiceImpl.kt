/*
 * Creates each playback session with the service itself as the Context, and builds the data source
 * factory from it before the session constructs its player.
 */
package cz.dorvezo.media.playback

import android.content.Context

import androidx.media3.datasource.DataSource

import cz.dorvezo.startup.ApplicationServices

internal class AudioPlaybackProviderServiceImpl : AudioPlaybackProviderService, ApplicationServices.ServiceImpl() {
    override fun createPlayback(
        dataSourceFactory: (Context) -> DataSource.Factory,
        cache: AudioPlaybackCache?
    ): AudioPlaybackProviderService.AudioPlaybackSession =
        AudioPlaybackSessionImpl(this, cache, dataSourceFactory(this))
}
