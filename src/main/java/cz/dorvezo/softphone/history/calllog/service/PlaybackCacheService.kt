package cz.dorvezo.softphone.history.calllog.service

import cz.dorvezo.media.playback.AudioPlaybackCache
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Provides playback caches service.
 *
 * Playback caches are used by voice messages and call recordings playback.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface PlaybackCacheService : ApplicationServices.Service {

    /**
     * Returns [AudioPlaybackCache] for given [type].
     *
     * Subsequent calls with the same [type] parameter will return the same object.
     */
    fun getCache(type: Type): AudioPlaybackCache

    /**
     * Each value selects its own cache, so call recordings and voice messages never share files.
     * Adding a value needs a matching cache name in the implementation.
     */
    enum class Type {
        /**
         * Cache for call recordings playback.
         */
        Call,

        /**
         * Cache for voice messages playback.
         */
        Voicemail,
    }
}
