/*
 * Lazily creates one audio playback cache per playback type, each backed by a named cache file
 * from the file storage manager, and keeps it in a map so repeated requests return the same
 * instance until the service stops and releases them.
 */
package cz.dorvezo.softphone.history.calllog.service

import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.media.playback.AudioPlaybackCache
import cz.dorvezo.startup.ApplicationServices

class PlaybackCacheServiceImpl : ApplicationServices.ServiceImpl(), PlaybackCacheService {

    private val caches = mutableMapOf<PlaybackCacheService.Type, AudioPlaybackCache>()

    override fun getCache(type: PlaybackCacheService.Type): AudioPlaybackCache {
        return caches.getOrPut(type) { createCache(type) }
    }

    private fun createCache(type: PlaybackCacheService.Type): AudioPlaybackCache {
        val cacheName = when (type) {
            PlaybackCacheService.Type.Call -> CACHE_NAME_CALLS
            PlaybackCacheService.Type.Voicemail -> CACHE_NAME_VOICEMAILS
        }
        return AudioPlaybackCache(FileStorageManager.getInstance().getCacheFile(cacheName))
    }

    override fun onServiceStopped() {
        // Only types requested before stopping have a cache to release, and the map keeps the
        // released instances afterwards.
        caches.values.forEach { it.release() }
    }

    companion object {
        // Do not change those cache names after the app is released!
        private const val CACHE_NAME_CALLS = "call_log_calls_playback_cache"
        private const val CACHE_NAME_VOICEMAILS = "call_log_voicemails_playback_cache"
    }
}
