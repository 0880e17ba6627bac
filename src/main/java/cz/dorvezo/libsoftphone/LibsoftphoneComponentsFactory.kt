package cz.dorvezo.libsoftphone

import android.app.Application
import cz.dorvezo.libsoftphone.telecom.TelecomStrategy
import kotlinx.coroutines.CoroutineScope

/**
 * Components the application supplies to Libsoftphone when creating it.
 */
public interface LibsoftphoneComponentsFactory {
    /**
     * Creates a custom Telecom strategy, or null to use the built-in call routing.
     *
     * @param context Application context
     * @param coroutineScope Scope the strategy may run its work in
     */
    public fun createTelecomStrategy(context: Application, coroutineScope: CoroutineScope): TelecomStrategy?
}
