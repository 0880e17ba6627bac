/*
 * Gives an empty body to each StartupLifecycleObserver callback declared here, so an implementer
 * overrides only the phases it cares about and inherits a no-op for the rest. The callbacks come
 * in before, on and after triples for each startup phase: creation, persistent services, init
 * services, UI, SDK loading, provisioning, SDK readiness, readiness, runtime services and named
 * states. Because this is an interface with default bodies rather than an abstract class, an
 * implementer can still extend another class.
 */
package cz.dorvezo.startup

import android.content.Context

/**
 * Default implementation of [StartupLifecycleObserver]. Every method simply noops.
 */
interface DefaultStartupLifecycleObserver : StartupLifecycleObserver {
	/**
	 * The first three use empty block bodies and the rest use = Unit; both forms return Unit, so
	 * they behave the same.
	 */
	override fun onBeforeCreated(context: Context) {}
	override fun onCreated(context: Context) {}
	override fun onAfterCreated(context: Context) {}

	override fun onBeforePersistentServicesStarted(context: Context) = Unit

	override fun onPersistentServicesStarted(context: Context) = Unit

	override fun onAfterPersistentServicesStarted(context: Context) = Unit

	override fun onBeforeInitServicesStarted(context: Context) = Unit

	override fun onInitServicesStarted(context: Context) = Unit

	override fun onAfterInitServicesStarted(context: Context) = Unit

	override fun onBeforeUIReady(context: Context) = Unit

	override fun onUIReady(context: Context) = Unit

	override fun onAfterUIReady(context: Context) = Unit

	override fun onBeforeSDKLoaded(context: Context) = Unit

	override fun onSDKLoaded(context: Context) = Unit

	override fun onAfterSDKLoaded(context: Context) = Unit

	override fun onBeforeProvisioned(context: Context) = Unit

	override fun onProvisioned(context: Context) = Unit

	override fun onAfterProvisioned(context: Context) = Unit

	override fun onBeforeSDKReady(context: Context) = Unit

	override fun onSDKReady(context: Context) = Unit

	override fun onAfterSDKReady(context: Context) = Unit

	override fun onBeforeReady(context: Context) = Unit

	override fun onReady(context: Context) = Unit

	override fun onAfterReady(context: Context) = Unit

	override fun onBeforeRuntimeServicesStarted(context: Context) = Unit

	override fun onRuntimeServicesStarted(context: Context) = Unit

	override fun onAfterRuntimeServicesStarted(context: Context) = Unit

	/**
	 * Only this named-state triple also receives the StartupLifecycle.State involved, which these
	 * defaults ignore.
	 */
	override fun onBeforeNamedStateStarted(context: Context, stage: StartupLifecycle.State) = Unit

	override fun onNamedStateStarted(context: Context, stage: StartupLifecycle.State) = Unit

	override fun onAfterNamedStateStarted(context: Context, stage: StartupLifecycle.State) = Unit
}
