/*
 * Passes memory-trim, low-memory and configuration events on to every registered
 * ComponentCallbacks2, and lets Glide release memory on the more severe trim levels. Callbacks are
 * held weakly, and requestMemoryTrim replays the low-memory and complete-trim path on demand.
 */
package cz.dorvezo.lifecycle

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.bumptech.glide.Glide
import cz.dorvezo.startup.ApplicationServices
import java.util.Collections
import java.util.WeakHashMap

class ComponentCallbacksServiceImpl : ComponentCallbacksService, ApplicationServices.ServiceImpl() {

    /**
     * Weak keys: a callback that gets garbage-collected leaves the set without removeCallback, and
     * adding the same object twice keeps one entry.
     */
    private val callbacks = Collections.newSetFromMap(WeakHashMap<ComponentCallbacks2, Boolean>())

    override fun onTrimMemory(level: Int) {
        callbacks.forEach { it.onTrimMemory(level) }
        // Other levels, such as UI hidden, reach only the registered callbacks.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
            level == ComponentCallbacks2.TRIM_MEMORY_MODERATE ||
            level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
        ) {
            Glide.get(this).onTrimMemory(level)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        callbacks.forEach { it.onConfigurationChanged(newConfig) }
    }

    override fun onLowMemory() {
        callbacks.forEach { it.onLowMemory() }
    }

    override fun addWeakCallback(callbacks: ComponentCallbacks2) {
        this.callbacks.add(callbacks)
    }

    override fun removeCallback(callbacks: ComponentCallbacks2) {
        this.callbacks.remove(callbacks)
    }

    override fun requestMemoryTrim() {
        // Low-memory goes out first, then a trim at the strongest level, which also reaches Glide.
        onLowMemory()
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }
}
