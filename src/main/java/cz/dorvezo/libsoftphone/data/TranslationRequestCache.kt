package cz.dorvezo.libsoftphone.data

import cz.dorvezo.commons.collections.LazyMap
import kotlin.jvm.JvmStatic

/**
 * Cached [TranslationRequest]s built from keys or raw phrases.
 *
 * [getOrBuildKeyed] and [getOrBuildRaw] use a thread-local least-recently-used cache
 * with up to 1000 items each (total of 2000 items per thread).
 */
object TranslationRequestCache {
    /**
     * One map per thread avoids locking, but the same key on two threads yields two distinct
     * request instances.
     */
    private val keyedCache: ThreadLocal<MutableMap<String, TranslationRequest>>
            = ThreadLocal.withInitial {
        // The lambda builds the request for a key not yet held; each thread keeps at most 1000
        // keyed entries.
        LazyMap.leastRecentlyUsed(1000) {
            TranslationRequest.Builder.keyed(it).build()
        }
    }

    private val rawCache: ThreadLocal<MutableMap<String, TranslationRequest>>
            = ThreadLocal.withInitial {
        LazyMap.leastRecentlyUsed(1000) {
            TranslationRequest.Builder.raw(it).build()
        }
    }

    /**
     * Get or build a [TranslationRequest] from a given key.
     */
    @JvmStatic
    fun getOrBuildKeyed(key: String): TranslationRequest {
        // Relies on the map building a missing entry during lookup; a null result would throw
        // NullPointerException.
        return keyedCache.get()!![key]!!
    }

    /**
     * Get or build a [TranslationRequest] from a given raw string.
     */
    @JvmStatic
    fun getOrBuildRaw(text: String): TranslationRequest {
        return rawCache.get()!![text]!!
    }
}
