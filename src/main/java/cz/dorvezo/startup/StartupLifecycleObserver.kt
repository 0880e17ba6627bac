/*
 * Declares callbacks for the startup lifecycle, three per phase, for nine fixed phases plus one
 * generic trio. None has a default body, so an implementer must supply all thirty methods,
 * including ones it does not need.
 */
package cz.dorvezo.startup

import android.content.Context

/**
 * An interface providing "before", main and "after" hooks for each phase of the startup lifecycle.
 */
interface StartupLifecycleObserver {
    fun onBeforeCreated(context: Context)
    fun onCreated(context: Context)
    fun onAfterCreated(context: Context)

    fun onBeforeProvisioned(context: Context)
    fun onProvisioned(context: Context)
    fun onAfterProvisioned(context: Context)

    fun onBeforePersistentServicesStarted(context: Context)
    fun onPersistentServicesStarted(context: Context)
    fun onAfterPersistentServicesStarted(context: Context)

    fun onBeforeInitServicesStarted(context: Context)
    fun onInitServicesStarted(context: Context)
    fun onAfterInitServicesStarted(context: Context)

    fun onBeforeSDKLoaded(context: Context)
    fun onSDKLoaded(context: Context)
    fun onAfterSDKLoaded(context: Context)

    fun onBeforeSDKReady(context: Context)
    fun onSDKReady(context: Context)
    fun onAfterSDKReady(context: Context)

    fun onBeforeRuntimeServicesStarted(context: Context)
    fun onRuntimeServicesStarted(context: Context)
    fun onAfterRuntimeServicesStarted(context: Context)

    fun onBeforeUIReady(context: Context)
    fun onUIReady(context: Context)
    fun onAfterUIReady(context: Context)

    fun onBeforeReady(context: Context)
    fun onReady(context: Context)
    fun onAfterReady(context: Context)

    /**
     * Unlike the fixed phases, this trio receives the State it reports, so one implementation can
     * handle any named state.
     */
    fun onBeforeNamedStateStarted(context: Context, stage: StartupLifecycle.State)
    fun onNamedStateStarted(context: Context, stage: StartupLifecycle.State)
    fun onAfterNamedStateStarted(context: Context, stage: StartupLifecycle.State)
}
