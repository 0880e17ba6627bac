/*
 * Runs application startup by owning a startup lifecycle registry and an application services
 * registry, and by observing its own lifecycle so that each "before services started" callback
 * initializes the matching runtime level. Once the embryo is initialized, it checks activities,
 * adds a debug activity observer, installs restart hooks, and asks for the UIReady state. The
 * restart hooks move the lifecycle to the restart state when the privileged manager's backing
 * service starts again after a restart. If that upgrade throws, both hooks are disposed and the
 * manager is told the process has settled. The Runtime level starts only after preferences have
 * loaded.
 */
package cz.dorvezo.startup

import android.content.ComponentName
import android.content.Context
import android.os.Handler
import android.os.Looper
import cz.dorvezo.ali.Log
import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.milliseconds

class ApplicationBlastocyst(context: Context) :
    StartupBlastocyst(context),
    DefaultStartupLifecycleObserver {

    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Starts as an already disposed handle until registerAfterRestartHooks stores the privileged
     * manager registration here.
     */
    internal var privilegedManagerServiceRestartDisposable: Disposable = Disposable.disposed()

    internal var lifecycleRegistryServiceRestartDisposable: Disposable = Disposable.disposed()

    /**
     * Kotlin runs initializers in declaration order, so this handler is attached before either
     * registry below is built.
     */
    init {
        Api33CannotDeliverBroadcastExceptionHandler.attachToThread()
    }

    private val lifecycleRegistry = StartupLifecycleRegistry(context, componentFactory)

    private val applicationServicesRegistry = ApplicationServicesRegistry(context, componentFactory)

    init {
        // Needs lifecycleRegistry to exist, so it comes after that property; it routes the
        // before-services callbacks to this object.
        lifecycleRegistry.observeForever(this)
    }

    override val lifecycle: StartupLifecycle get() = lifecycleRegistry

    override val applicationServices: ApplicationServices get() = applicationServicesRegistry

    /**
     * The component name is not used, so every caller reaches the same upgradeState.
     */
    override fun tryLifecycleUpgrade(targetState: StartupLifecycle.State, componentName: ComponentName) {
        lifecycleRegistry.upgradeState(targetState)
    }

    override fun onEmbryoInitialized(embryo: Embryo) {
        ActivityScanner.assertAllActivitiesAreMarked(this)

        embryo.registerActivityLifecycleCallbacks(DebugActivityLifecycleObserver())

        registerAfterRestartHooks()

        tryLifecycleUpgrade(StartupLifecycle.State.UIReady, ComponentName(this, ApplicationBlastocyst::class.java))
    }

    override fun onBeforePersistentServicesStarted(context: Context) {
        applicationServicesRegistry.initLevel(ApplicationServices.RuntimeLevel.Persistent)
    }

    override fun onBeforeInitServicesStarted(context: Context) {
        applicationServicesRegistry.initLevel(ApplicationServices.RuntimeLevel.Init)
    }

    override fun onBeforeRuntimeServicesStarted(context: Context) {
        val entrypoint = EntryPointAccessors.fromApplication(this, ApplicationBlastocystEntrypoint::class.java)
        // Block until the preferences are loaded, or abort startup when they don't load in time.
        runBlocking {
            // first suspends until the flow emits a non-empty key set, and empty emissions keep it
            // waiting. After 4500 ms the block yields null, error throws IllegalStateException out
            // of this callback, and the Runtime level is never initialized.
            withTimeoutOrNull(4500.milliseconds) {
                entrypoint.preferencesRepository()
                    .keys
                    .first { it.isNotEmpty() }
            } ?: error("Preferences failed to load in time, aborting startup")
        }
        applicationServicesRegistry.initLevel(ApplicationServices.RuntimeLevel.Runtime)
    }

    private fun registerAfterRestartHooks() {
        // Read once, so both hooks keep this target even if restartState changes later.
        val upgradeTarget = lifecycle.restartState
        lifecycleRegistryServiceRestartDisposable = lifecycleRegistry.observe(RestartHookObserver(upgradeTarget, this))
        privilegedManagerServiceRestartDisposable =
            PrivilegedManager.getInstance().registerOnBackingServiceStartedAfterRestart {
                LOG.info("Backing service started after restart, upgrading lifecycle to $upgradeTarget")
                // runCatching also catches exceptions raised by the lifecycle observers during the
                // upgrade, so one failure stops all further restart attempts.
                runCatching {
                    tryLifecycleUpgrade(upgradeTarget, ComponentName(this, PrivilegedManager::class.java))
                }.onFailure {
                    LOG.error("Startup error while upgrading lifecycle to $upgradeTarget; Reason: %s", it)
                    // Both registrations are dropped before the manager is notified, so a later
                    // restart event cannot retry the failed upgrade.
                    lifecycleRegistryServiceRestartDisposable.dispose()
                    privilegedManagerServiceRestartDisposable.dispose()
                    LOG.error("Giving up on resuming services, notifying privileged manager")
                    PrivilegedManager.getInstance().notifyProcessSettledAfterRestart()
                }
            }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ApplicationBlastocystEntrypoint {

        /**
         * Lets this class, which Hilt does not inject, fetch the singleton preferences repository.
         */
        fun preferencesRepository(): AndroidPreferencesRepository
    }

    companion object {
        private val LOG: Log = Embryo.createLog(ApplicationBlastocyst::class.java)
    }
}
