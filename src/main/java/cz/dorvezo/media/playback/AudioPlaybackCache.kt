/*
 * Owns a media3 SimpleCache in cacheFile that evicts least recently used data past maxCacheSize;
 * release frees the instance, and delete wipes the stored content and its database records.
 */
package cz.dorvezo.media.playback

import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache

import cz.dorvezo.ali.AndroidUtil

import java.io.File

/**
 * Only one SimpleCache may use a directory at once, so another instance on cacheFile fails until
 * this one is released.
 */
data class AudioPlaybackCache(
    private val cacheFile: File,
    private val maxCacheSize: Long = 500L * 1024L * 1024L, // keep up to 500MB of audio files in cache
    private val databaseProvider: StandaloneDatabaseProvider = StandaloneDatabaseProvider(AndroidUtil.getContext()),
    // For more information, see Javadoc of SimpleCache.
    @Suppress("OPT_IN_USAGE")
    private val cacheDelegate: Cache = SimpleCache(
        cacheFile,
        LeastRecentlyUsedCacheEvictor(maxCacheSize),
        databaseProvider
    ),
) {
    fun getCache(): Cache = cacheDelegate

    fun release() {
        cacheDelegate.release()
    }

    fun delete() {
        SimpleCache.delete(cacheFile, databaseProvider)
    }
}
