package cz.dorvezo.provisioning

import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import java.util.function.Consumer

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface PreferenceKeyService : ApplicationServices.Service {
    /**
     * Dispose the returned handle to unregister the handler. toFlow does this when its collector
     * goes away.
     */
    fun <T> onKeyChanged(key: Preferences.ROKey<T>, keyHandler: Consumer<T>): Disposable

    fun onKeysChanged(keys: Set<Preferences.ROKey<*>>, keyChangedHandler: Runnable): Disposable
}
