/*
 * Coordinates every way the application ends itself: reset, data wipe, shutdown and restart. A
 * single state flow lets only one of these run at a time. Each request moves the state out of
 * Idle, takes an elevation handle, then launches a coroutine on the lifecycle scope that waits for
 * the terminator's death loop before killing, restarting or wiping. The state returns to Idle only
 * if that coroutine fails. The class also plugs into the native backup service, saving and
 * restoring the locale through a BackupStore.
 */
package cz.dorvezo.reset

import android.content.Context
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.appinterface.NativeGuiAppInterface
import cz.dorvezo.commons.Disposable
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.backup.NativeBackupService
import cz.dorvezo.libsoftphone.elevation.ElevationStateManagerKt
import cz.dorvezo.libsoftphone.internal.service.ElevationStateManager
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.util.LocaleUtil
import cz.dorvezo.util.ToastUtil
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

open class NecromancerImpl : ApplicationServices.ServiceImpl(), Necromancer {

    companion object {
        private val LOG = Log(NecromancerImpl::class.java)
    }

    /**
     * Lets this class fetch ElevationStateManagerKt from the singleton component through
     * EntryPointAccessors, since it is not constructed by Hilt.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface NecromancerEntrypoint {
        fun elevationStateManager(): ElevationStateManagerKt
    }

    /**
     * Set in acquireDependencies; every termination path calls into it, so using it before that
     * call throws UninitializedPropertyAccessException.
     */
    public lateinit var terminator: Terminator

    private val beforeResetListeners: MutableList<Necromancer.BeforeResetListener> = mutableListOf()
    /**
     * Moves from Idle to Terminating or Exiting only by compareAndSet, and is reset to Idle only
     * by a failure handler. After a successful run it stays non-Idle, so later requests are
     * rejected.
     */
    protected val _terminationState = MutableStateFlow<Necromancer.TerminationState>(Necromancer.TerminationState.Idle)
    override val terminationState: StateFlow<Necromancer.TerminationState> = _terminationState.asStateFlow()

    /**
     * Resolved on first access, which is the awaitElevation call inside awaitTermination; the cast
     * relies on this service being a Context.
     */
    private val elevationStateManager: ElevationStateManagerKt by lazy {
        val entryPoint = EntryPointAccessors.fromApplication(
            this as Context,
            NecromancerEntrypoint::class.java
        )
        entryPoint.elevationStateManager()
    }

    open override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
        super.acquireDependencies(resolver)
        terminator = resolver.getService(Terminator::class.java)
    }

    /**
     * The provider is released through disposeWhenStopped, and each time it runs it builds a fresh
     * store from fillBackup and returns its dump.
     */
    override fun onServiceStarted() {
        disposeWhenStopped(
            NativeBackupService.addUnstructuredPlatformDataFromRestoreProvider {
                val backupStore = BackupStore().also { fillBackup(it) }
                backupStore.dump()
            },
        )
    }

    /**
     * A null result means no restore data was delivered, so no state is restored.
     */
    override fun onRuntimeServicesStarted(resolver: ServiceResolver<ApplicationServices.Service>) {
        NativeBackupService.getUnstructuredPlatformDataFromRestore()?.let {
            val backupStore = BackupStore()
            backupStore.load(it)
            loadBackup(backupStore)
        }
    }

    override fun resetApplication(config: ResetConfig) {
        LOG.info("Reset requested: mode=${config.mode}, showUi=${config.showUi}")

        if (config.showUi) {
            showUiFlow(config)
        }

        // The UI flow has already run by this point, so it shows even when this request is then
        // ignored. The state is set before the coroutine launches, so a second request made before
        // it runs already sees a non-Idle state and is rejected.
        if (!_terminationState.compareAndSet(Necromancer.TerminationState.Idle, Necromancer.TerminationState.Terminating(config))) {
            LOG.warning("Reset requested but already in state ${_terminationState.value}, ignoring")
            return
        }

        LOG.info("Resetting: mode=${config.mode}, restart=${config.restart}, userAction=${config.userAction}")

        // Taken before launching so elevation is already held while the coroutine waits to run;
        // the finally block releases it on success, failure or cancellation.
        val handle =
            ElevationStateManager.getInstance().requestElevationHandle("necromancer-reset")
        lifecycleScope.launch {
            try {
                // runCatching also catches coroutine cancellation, so it is rethrown after the
                // state is reset; otherwise a cancelled reset would be treated as an ordinary
                // logged failure.
                runCatching {
                    awaitTermination(config.mode, config.userAction)

                    if (config.restart) {
                        terminator.restartProcess()
                    } else {
                        terminator.killProcess()
                    }
                }.onFailure { throwable ->
                    _terminationState.update { Necromancer.TerminationState.Idle }
                    if (throwable is CancellationException) {
                        throw throwable
                    }
                    LOG.warning("Reset failed: $throwable")
                }
            } finally {
                handle.dispose()
            }
        }
    }

    override fun wipeApplicationData() {
        // Records a Reset-mode config only as state. This path skips the before-reset listeners
        // and the preference erase, running only the death loop and then clearApplicationUserData,
        // and its failures are not logged.
        val wipeState = Necromancer.TerminationState.Terminating(ResetConfig.Builder(ResetMode.Reset).build())
        if (!_terminationState.compareAndSet(Necromancer.TerminationState.Idle, wipeState)) {
            LOG.warning("Clear requested but already in state ${_terminationState.value}, ignoring")
            return
        }

        LOG.info("Clearing application user data")

        val handle = ElevationStateManager.getInstance()
            .requestElevationHandle("necromancer-wipe")

        lifecycleScope.launch {
            try {
                runCatching {
                    terminator.awaitTermination()
                    terminator.clearApplicationUserData()
                }.onFailure { throwable ->
                    _terminationState.update { Necromancer.TerminationState.Idle }
                    if (throwable is CancellationException) {
                        throw throwable
                    }
                }
            } finally {
                handle.dispose()
            }
        }
    }

    override fun shutdownApplication() {
        shutdownApplicationRelaunching(false)
    }

    override fun restartApplication() {
        shutdownApplicationRelaunching(true)
    }

    /**
     * Uses the Exiting state rather than Terminating and skips the listeners and preference
     * cleanup, unlike resetApplication.
     */
    private fun shutdownApplicationRelaunching(relaunch: Boolean) {
        if (!_terminationState.compareAndSet(Necromancer.TerminationState.Idle, Necromancer.TerminationState.Exiting)) {
            LOG.warning("Exit requested but already in state ${_terminationState.value}, ignoring")
            return
        }

        LOG.info("Exiting process")

        val handle = ElevationStateManager.getInstance()
            .requestElevationHandle("necromancer-shutdown")

        lifecycleScope.launch {
            try {
                runCatching {
                    terminator.awaitTermination()

                    if (relaunch) {
                        terminator.restartProcess()
                    } else {
                        terminator.killProcess()
                    }
                }.onFailure { throwable ->
                    _terminationState.update { Necromancer.TerminationState.Idle }
                    if (throwable is CancellationException) {
                        throw throwable
                    }
                }
            } finally {
                handle.dispose()
            }
        }
    }

    /**
     * Subclass hook to drive the UI side of a reset. Base implementation
     * shows a toast and returns a failure.
     */
    protected open fun showUiFlow(config: ResetConfig): Result<Unit> {
        // The returned Result is ignored by resetApplication, so the reset continues after the
        // toast regardless of the failure.
        ToastUtil.longToast(R.string.app_is_shutting_down)
        return Result.failure(UnsupportedOperationException("No UI flow implemented"))
    }

    /**
     * Waits for elevation and for the terminator, then prepares and performs
     * the platform and native reset for the given mode.
     */
    protected suspend fun awaitTermination(
        mode: ResetMode,
        userAction: Boolean
    ) {
        // This local is the static ElevationStateManager and shadows the lazy Hilt-provided
        // property, which is reached below through this.
        val elevationStateManager = ElevationStateManager.getInstance()
        LOG.info("Awaiting termination: mode=$mode, userAction=$userAction")
        // If starting is not allowed, it returns without notifying listeners or cleaning up, and
        // resetApplication still goes on to restart or kill the process.
        if (!elevationStateManager.canStart()) {
            return
        }

        // The handle is closed when the block exits, including when any step below throws. The
        // steps run in a fixed order: listeners, death loop, preference erase, native shared
        // reset, GUI reset.
        elevationStateManager.requestElevationHandle("necromancer").use {
            this.elevationStateManager.awaitElevation()

            // Notify registered listeners before anything is torn down.
            triggerOnBeforeResetListeners(mode)

            // Wait until the terminator's death loop reports back.
            terminator.awaitTermination()

            prepareForPlatformReset(mode, userAction)

            NativeRestartator.resetShared(mode)

            NativeGuiAppInterface.resetIfRequested()
        }
    }

    private fun triggerOnBeforeResetListeners(mode: ResetMode) {
        LOG.info(
            "Triggering ${beforeResetListeners.size} before-reset listeners for " +
                "mode=$mode"
        )
        // A throwing listener stops neither the remaining ones nor the reset.
        runCatching {
            // Taking a snapshot and clearing the list means each registration fires at most once,
            // and disposing its handle afterwards removes nothing.
            val listeners = beforeResetListeners.toList().also {
                beforeResetListeners.clear()
            }

            listeners.forEach { listener ->
                runCatching { listener.onBeforeReset(mode) }.onFailure { throwable ->
                    LOG.warning("Before-reset listener failed: $throwable")
                }
            }
        }
    }

    /**
     * Overrides that do not call super drop the locale entry. The key must match the one read in
     * loadBackup.
     */
    open fun fillBackup(backupStore: BackupStore) {
        backupStore.addKey(
            "locale", LocaleUtil.get(), BackupStore.LocaleListSerializer()
        )
    }

    /**
     * A missing key or a null value leaves the current locale unchanged.
     */
    open fun loadBackup(backupStore: BackupStore) {
        backupStore.getKey("locale", BackupStore.LocaleListSerializer())?.let {
            LocaleUtil.set(it)
        }
    }

    /**
     * Erases most of the application's shared preferences before a platform reset.
     */
    open fun prepareForPlatformReset(mode: ResetMode, userAction: Boolean) {
        LOG.info("Preparing for platform reset: mode=$mode, userAction=$userAction")
        eraseAlmostAllSharedPreferences()
    }

    /**
     * Names are taken from the XML files in the app's shared_prefs directory. For example,
     * settings.xml becomes settings and is deleted, while com.google.foo.xml is kept by the filter
     * below. Files without an .xml suffix are ignored, and a missing or unreadable directory
     * deletes nothing.
     */
    private fun eraseAlmostAllSharedPreferences() {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val applicationInfo = packageInfo.applicationInfo
        if (applicationInfo != null) {
            val sharedPrefsDir = File(File(applicationInfo.dataDir), "shared_prefs")
            val sharedPrefsNames = mutableListOf<String>()
            if (sharedPrefsDir.exists() && sharedPrefsDir.canRead()) {
                sharedPrefsDir.list()?.forEach {
                    if (it.endsWith(".xml")) {
                        // Removes the four-character .xml suffix to get the name that
                        // deleteSharedPreferences expects.
                        sharedPrefsNames.add(it.substring(0, it.length - 4))
                    }
                }
            }
            val prefNamesToDelete = sharedPrefsNames.filter {
                // Do not delete the following:
                if (it.startsWith("com.google")) return@filter false

                if (it.startsWith("com.android")) return@filter false

                if (it.startsWith("WebViewChromium")) return@filter false

                if (it.startsWith("Firebase")) return@filter false

                // This store is matched by its exact name, not by prefix, so differently named key
                // stores are still deleted.
                if (it == "cz.dorvezo.libsoftphone.internal.service.ManagedPersistentKeyStorage") return@filter false

                true
            }

            prefNamesToDelete.forEach { name ->
                LOG.warning("Deleting shared preferences: $name")
                // This is the Context API, so it removes each preference file as well as any
                // cached instance.
                deleteSharedPreferences(name)
            }
        }
    }

    /**
     * Duplicate registrations are kept as separate entries. The returned Disposable removes one
     * matching entry each time it runs.
     */
    override fun addBeforeResetListener(listener: Necromancer.BeforeResetListener): Disposable {
        beforeResetListeners.add(listener)
        return Disposable.fromRunnable {
            beforeResetListeners.remove(listener)
        }
    }

    /**
     * Starts the terminator's death loop and suspends until it calls back.
     */
    protected suspend fun Terminator.awaitTermination(
        timeOut: Duration = 20.seconds,
    ) = suspendCancellableCoroutine<Unit> { cont ->
        startDeathLoop(timeOut) { cont.resume(Unit) }
    }
}
