/*
 * Fans one refresh out to a changing set of callbacks, so it can itself be passed anywhere a
 * single callback is expected.
 */
package cz.dorvezo.android.reactive.softphone.repository.dao

import java.util.concurrent.ConcurrentHashMap

class MutableRefreshHolder(vararg callbacks: OnRefreshCallback) :
    OnRefreshCallback {

    /**
     * Keyed by the instance itself, so registering the same callback twice keeps only one entry.
     */
    private val refreshCallbacks =
        ConcurrentHashMap<OnRefreshCallback, OnRefreshCallback>().apply {
            putAll(callbacks.associateBy { it })
        }

    fun register(callback: OnRefreshCallback) {
        refreshCallbacks[callback] = callback
    }

    fun unregister(callback: OnRefreshCallback) {
        refreshCallbacks.remove(callback)
    }

    override fun onRefresh() {
        // Any callback order may come up here.
        refreshCallbacks.entries.forEach { it.value.onRefresh() }
    }
}
