package cz.dorvezo.startup

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.res.Resources
import android.os.Bundle

import com.jakewharton.processphoenix.ProcessPhoenix

import cz.dorvezo.AutoStartedSingleton
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.sm.ServiceBase
import cz.dorvezo.ali.sm.ServiceRetrievalException
import cz.dorvezo.commons.util.ThreadUtil
import cz.dorvezo.libsoftphone.internal.process.ComponentNameUtil
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.startup.meta.MetaDataHolder
import cz.dorvezo.theme.res.ResourcesProvider

import javax.inject.Inject

import kotlin.jvm.JvmStatic

/**
 * Entry point for the startup process of the application.
 *
 * This is the glue binding the Activity lifecycle with the startup lifecycle of the application.
 *
 * It works like this:
 *
 * Whenever Android starts a new process, it creates a fresh `Application` instance and calls
 * [Application.onCreate] on it. This is where the blastocyst for the process is selected and
 * initialized.
 *
 * Whenever Android creates an [Activity], [onActivityCreated] is called. There the desired startup
 * state for the activity class is looked up and, if the current state is lower, the lifecycle is
 * upgraded to it.
 */
open class Embryo : Application(), StartupHandler, DefaultActivityLifecycleCallbacks {
	
	/**
	 * Called whenever any Android [Activity] is created. Upgrades the startup lifecycle to the
	 * state desired for the activity class, if the current state is lower.
	 *
	 * @param activity The [Activity] that is being created.
	 * @param savedInstanceState The previously saved state of the activity, if any; may be null.
	 */
	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
		// Lifecycle reads and upgrades run only on the main thread, so state checks and upgrades
		// cannot interleave.
		ThreadUtil.assertMainThread()
		val desiredState = ActivityScanner.getDesiredActivityStartupLifecycleState(activity.javaClass)
		// An activity with no desired state leaves the lifecycle untouched; it is only logged.
		if (desiredState == null) {
			LOG.warning("Forlorn activity ${activity.componentName} started. Who are you and what do you want?!")
			return
		}
		lifecycle.apply {
			// Captured before the upgrade, so the log lines below compare against the pre-upgrade
			// state.
			val currentState = currentState
			
			// Upgrades only go upward; an equal or higher current state is left as is.
			if (currentState.isAtLeast(desiredState)) {
				LOG.info("Ignoring upgrade to ${desiredState.name} since we are already at ${currentState.name} for ${ComponentNameUtil.getSimpleName(activity.componentName)}")
				return
			}
			LOG.info("Requiring activity upgrade to ${desiredState.name} for ${ComponentNameUtil.getSimpleName(activity.componentName)}")
			
			val timeBefore = System.currentTimeMillis()
			try {
				val activityCompName = activity.componentName
				startupBlastocyst.tryLifecycleUpgrade(desiredState, activityCompName)
			} catch (throwable: Throwable) {
				LOG.error(
					"Startup error while upgrading lifecycle to ${desiredState.name}; For ${activity.componentName}; Reason: %s",
					throwable
				)
				// Rethrown after logging so activity creation fails instead of continuing below
				// the state it needs.
				throw throwable
			}
			val timeAfter = System.currentTimeMillis()
			// Re-reads the lifecycle through the outer instance because the local currentState
			// still holds the old value.
			LOG.info("State upgraded to ${this@Embryo.lifecycle.currentState.name} in ${timeAfter - timeBefore}ms for ${ComponentNameUtil.getSimpleName(activity.componentName)}")
		}
	}
	
	override fun onCreate() {
		super.onCreate()
		// Errors in the block below are logged, not rethrown; if startupBlastocyst was never
		// assigned, lifecycle, applicationServices and metaDataHolder throw on access.
		registerActivityLifecycleCallbacks(this)
		try {
			// A ProcessPhoenix restart process gets a blastocyst that never upgrades the
			// lifecycle.
			startupBlastocyst = if (ProcessPhoenix.isPhoenixProcess(this)) {
				PhoenixBlastocyst(this)
			} else {
				ApplicationBlastocyst(this)
			}
			LOG.info("Selected blastocyst: ${startupBlastocyst.javaClass.simpleName}")
			LOG.info("Running lifecycle upgrade for Embryo onCreate")
			val timeBefore = System.currentTimeMillis()
			startupBlastocyst.onEmbryoInitialized(this)
			val timeAfter = System.currentTimeMillis()
			LOG.info("State upgraded to ${lifecycle.currentState.name} in ${timeAfter - timeBefore}ms for Embryo onCreate")
		} catch (throwable: Throwable) {
			LOG.error("App failed to start: %s", throwable)
		}
	}
	
	/**
	 * All three properties delegate to the blastocyst and are valid only after onCreate assigned
	 * it.
	 */
	override val lifecycle: StartupLifecycle
		get() = startupBlastocyst.lifecycle
	
	override val applicationServices: ApplicationServices
		get() = startupBlastocyst.applicationServices
	
	override val metaDataHolder: MetaDataHolder
		get() = startupBlastocyst.metaDataHolder
	
	/**
	 * Reference to the startup blastocyst selected for this process.
	 */
	private lateinit var startupBlastocyst: StartupBlastocyst
	
	@Inject
	lateinit var autoStartedSingletons: Set<@JvmSuppressWildcards AutoStartedSingleton>
	
	/**
	 * Every resource lookup goes through the provider, which wraps the base resources with the
	 * strings loader.
	 */
	override fun getResources(): Resources {
		return resourcesProvider
	}
	
	/**
	 * Lazy so baseContext is read on first use, not during construction.
	 */
	private val resourcesProvider by lazy {
		ResourcesProvider.create(
			baseContext.resources,
			AndroidUtil.stringsLoader
		)
	}
	
	companion object {
		@JvmStatic
		val startupHandler: StartupHandler
			get() = sInstance
		
		@JvmStatic
		val applicationCtx: Application
			get() = sInstance
		
		/**
		 * Assigned in init, before onCreate, so the static accessors work from construction on.
		 */
		private lateinit var sInstance: Embryo
		private val LOG = Log(Embryo::class.java)
		
		fun createLog(cls: Class<*>): Log = LOG.scopedFor(cls)
		
		@JvmStatic
		@Suppress("UNCHECKED_CAST")
		fun <T : ServiceBase<in T>> getService(tClass: Class<T>): T {
			// A class implementing both marker interfaces is served as an application service; any
			// other type throws ServiceRetrievalException.
			if (ApplicationServices.Service::class.java.isAssignableFrom(tClass)) {
				return startupHandler.applicationServices.getService(tClass as Class<ApplicationServices.Service>) as T
			} else if (SDKServices.Service::class.java.isAssignableFrom(tClass)) {
				return SDKServices.get(tClass as Class<SDKServices.Service>) as T
			} else {
				throw ServiceRetrievalException("Unknown service class type ${tClass.simpleName}")
			}
		}
		
		inline fun <reified T : ServiceBase<in T>> getService(): T {
			return getService(T::class.java)
		}
		
		inline fun <reified T : ServiceBase<in T>> withService(crossinline action: (T) -> Unit) {
			action(getService<T>())
		}
	}
	
	init {
		sInstance = this
	}
	
	/**
	 * Same guard and logging as onActivityCreated, for callers that name a component directly.
	 */
	override fun tryLifecycleUpgrade(
		targetState: StartupLifecycle.State,
		componentName: ComponentName,
	) {
		ThreadUtil.assertMainThread()
		val currentState = lifecycle.currentState
		if (currentState.isAtLeast(targetState)) {
			LOG.info("Ignoring upgrade to ${targetState.name} since we are already at ${currentState.name} for ${ComponentNameUtil.getSimpleName(componentName)}")
			return
		}
		LOG.info("Trying to upgrade state to ${targetState.name} for ${ComponentNameUtil.getSimpleName(componentName)}")
		
		val timeBefore = System.currentTimeMillis()
		try {
			startupBlastocyst.tryLifecycleUpgrade(targetState, componentName)
		} catch (throwable: Throwable) {
			LOG.error(
				"Startup error while upgrading lifecycle to ${targetState.name}; For ${componentName}; Reason: %s",
				throwable
			)
			throw throwable
		}
		val timeAfter = System.currentTimeMillis()
		LOG.info("State upgraded to ${lifecycle.currentState.name} in ${timeAfter - timeBefore}ms for ${ComponentNameUtil.getSimpleName(componentName)}")
	}
}
