package cz.dorvezo.startup

import android.content.ComponentName

import cz.dorvezo.startup.meta.MetaDataHolder

/**
 * Contract implemented by StartupBlastocyst. All members are read-only except tryLifecycleUpgrade,
 * the sole way to advance the startup state.
 */
interface StartupHandler {
    /**
     * The initialized [MetaDataHolder] will be available during the startup lifecycle for fetching meta-data.
     */
    val metaDataHolder: MetaDataHolder

    /**
     * The current startup lifecycle state.
     */
    val lifecycle: StartupLifecycle

    /**
     * Services are available for clients to access during startup.
     */
    val applicationServices: ApplicationServices

    /**
     * The only interface through which one can progress through startup lifecycle state.
     */
    fun tryLifecycleUpgrade(targetState: StartupLifecycle.State, componentName: ComponentName)
}
