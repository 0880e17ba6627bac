package cz.dorvezo.provisioning

import android.content.res.Configuration

import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

import java.util.function.Consumer

/**
 * Owns the engine's [Listeners] and lets the app register for its events. Starts with the init
 * services, once the SDK is loaded.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface SDKListenersService : ApplicationServices.Service {
    /**
     * Registers [listener] for every event it implements; disposing unregisters it.
     */
    fun register(listener: Listeners.Any): Disposable

    /**
     * Runs [actor] with the listeners, e.g. to fire an event to all of them.
     */
    fun invokeEvent(actor: Consumer<Listeners>)

    fun onConfigurationChanged(newConfig: Configuration)
}
