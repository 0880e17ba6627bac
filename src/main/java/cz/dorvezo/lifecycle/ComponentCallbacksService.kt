package cz.dorvezo.lifecycle

import android.content.ComponentCallbacks2

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Receives the application's component callbacks and passes them on to weakly held listeners.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface ComponentCallbacksService : ApplicationServices.Service, ComponentCallbacks2 {
    /**
     * Registers without keeping [callbacks] alive.
     */
    fun addWeakCallback(callbacks: ComponentCallbacks2)

    fun removeCallback(callbacks: ComponentCallbacks2)

    /**
     * Makes every listener release as much memory as it can.
     */
    fun requestMemoryTrim()
}
