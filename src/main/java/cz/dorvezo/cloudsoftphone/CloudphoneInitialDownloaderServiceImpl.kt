/*
 * Bridges InitialDownloader's callback-driven provisioning download to a StateFlow of
 * DownloadState. Callbacks are registered at construction, and attachBaseContext seeds the state
 * from whether provisioning.xml exists in the private data directory. onStateChanged, onProgress
 * and onComplete move the state, while downloadProvisioning, cancelDownload and clearError act
 * only from particular states. Once the state reads Downloaded, the service asks the startup
 * handler to move the lifecycle to Ready.
 */
package cz.dorvezo.cloudsoftphone

import android.content.ComponentName
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.deeplink.entity.ThemedCloudAccount
import cz.dorvezo.preferences.CloudphonePreferences
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import cz.dorvezo.theme.ThemeUtil
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Tracks the initial provisioning download done by InitialDownloader and
 * exposes its progress as [downloadState].
 */
class CloudphoneInitialDownloaderServiceImpl :
    ApplicationServices.ServiceImpl(),
    InitialDownloaderService,
    InitialDownloader.CompletionCallback,
    InitialDownloader.ProgressCallback,
    InitialDownloader.StateChangedCallback {

    /**
     * Hilt EntryPoint used from [attachBaseContext] to reach [ThemeRepository].
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface CloudphoneInitialDownloaderServiceImplEntryPoint {
        val themeRepository: ThemeRepository
    }

    /**
     * Assigned in attachBaseContext and read by onComplete when applying a theme, so it must be
     * set before a successful completion is handled.
     */
    private lateinit var themeRepository: ThemeRepository

    private val _downloadState = MutableStateFlow<InitialDownloaderService.DownloadState>(InitialDownloaderService.DownloadState.Idle)
    override val downloadState: StateFlow<InitialDownloaderService.DownloadState> = _downloadState.asStateFlow()

    /**
     * Registration runs in the constructor, before attachBaseContext, so downloader callbacks can
     * reach this object before themeRepository and the seeded state exist.
     */
    init {
        disposeWhenStopped(InitialDownloader.addCompletionCallback(this))
        disposeWhenStopped(InitialDownloader.addProgressCallback(this))
        disposeWhenStopped(InitialDownloader.addStateChangedCallback(this))
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Resolving the entry point needs the attached base context, hence it follows
        // super.attachBaseContext.
        val entryPoint = EntryPointAccessors.fromApplication(this, CloudphoneInitialDownloaderServiceImplEntryPoint::class.java)
        themeRepository = entryPoint.themeRepository

        // A provisioning file from an earlier run starts the service as Downloaded, letting
        // onServiceStarted upgrade the lifecycle without a new download.
        _downloadState.value = if (hasDownloadedProvisioning(this)) {
            InitialDownloaderService.DownloadState.Downloaded
        } else {
            InitialDownloaderService.DownloadState.Idle
        }
        if (_downloadState.value.isDownloaded) {
            LOG.info("Provisioning already downloaded")
        }
    }

    override fun onServiceStarted() {
        // Whenever provisioning becomes downloaded, try to move the startup lifecycle to Ready.
        lifecycleScope.launch {
            // Collection restarts whenever the service re-enters STARTED, and StateFlow replays
            // its current value, so a Downloaded state triggers the upgrade attempt again after
            // each restart.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                _downloadState
                    .filter { it.isDownloaded }
                    .collect {
                        LOG.info("Initial provisioning downloaded, trying to upgrade lifecycle to Ready")
                        // Upgrade failures are logged and swallowed so the collector keeps
                        // running.
                        runCatching {
                            Embryo.startupHandler.tryLifecycleUpgrade(StartupLifecycle.State.Ready, ComponentName(this@CloudphoneInitialDownloaderServiceImpl, this@CloudphoneInitialDownloaderServiceImpl.javaClass))
                        }.onFailure { e -> LOG.error("Error upgrading lifecycle to Ready", e) }
                    }
            }
        }
    }

    override fun downloadProvisioning(cloudAccount: ThemedCloudAccount, extras: Xml?): Boolean {
        // A download starts only from Idle or Error; otherwise this returns false without calling
        // the downloader, else it returns what InitialDownloader.download returns.
        val started = _downloadState.value.let { state ->
            if (state.isIdle || state.isError) {
                InitialDownloader.download(cloudAccount, extras)
            } else false
        }

        return started
    }

    override fun cancelDownload() {
        if (_downloadState.value.isInProgress) {
            InitialDownloader.cancel()
        }
    }

    override fun clearError() {
        // update swaps only an Error for Idle, so a progress or completion state written
        // concurrently is left intact.
        _downloadState.update {
            if (it.isError) InitialDownloaderService.DownloadState.Idle else it
        }
    }

    override val log: String
        get() = InitialDownloader.getLog()

    /**
     * Stores the downloaded provisioning and extracts and applies the downloaded
     * theme ZIP (if any). No-op if we already left the in-progress state.
     */
    override fun onComplete(result: Int) {
        if (!_downloadState.value.isInProgress) return

        // 2 is the successful download result
        val newState = if (result == 2) {
            LOG.info("Initial provisioning download completed successfully")
            // Provisioning is stored before the state becomes Downloaded, so it is in preferences
            // by the time the lifecycle upgrade runs.
            CloudphonePreferences.setExternalProvisioning(InitialDownloader.getExternalProvisioning())
            CloudphonePreferences.setGlobalExternalProvisioning(InitialDownloader.getGlobalExternalProvisioning())
            CloudphonePreferences.getDownloadedThemeZip()?.let { theme ->
                ThemeUtil.extract(theme)
                ThemeUtil.apply(themeRepository)
            }
            InitialDownloaderService.DownloadState.Downloaded
        } else {
            // Any result other than 2 becomes Error with the raw code and a resolved message, e.g.
            // result 4 yields the cloud_id_locked string.
            InitialDownloaderService.DownloadState.Error(
                type = result,
                message = resolveErrorMessage(result)
            )
        }
        _downloadState.value = newState
    }

    override fun onProgress(progress: Float) {
        if (!_downloadState.value.isInProgress) return

        _downloadState.value = InitialDownloaderService.DownloadState.Progress(progress)
    }

    override fun onStateChanged(state: Int) {
        // Only 0 and 1 are mapped; 1 resets progress to 0f, and any other value leaves the state
        // unchanged.
        when (state) {
            0 ->
                _downloadState.value = InitialDownloaderService.DownloadState.Idle

            1 ->
                _downloadState.value = InitialDownloaderService.DownloadState.Progress(0f)
        }
    }

    override fun onServiceStopped() {
        cancelDownload()
    }

    /**
     * Codes 3 and 4 always use fixed strings; 7, 9 and all others prefer the downloader's message,
     * treating null or empty as absent and falling back to a code-specific string.
     */
    private fun resolveErrorMessage(result: Int): String = when (result) {
        3 -> getString(cz.dorvezo.gui.softphone.R.string.cloud_id_not_found)
        4 -> getString(cz.dorvezo.gui.softphone.R.string.cloud_id_locked)
        7 ->
            InitialDownloader.getErrorMessage()?.takeIf { it.isNotEmpty() }
                ?: getString(cz.dorvezo.cloudsoftphone.R.string.external_provisioning_error)
        9 ->
            InitialDownloader.getErrorMessage()?.takeIf { it.isNotEmpty() }
                ?: getString(cz.dorvezo.cloudsoftphone.R.string.global_external_provisioning_error)
        else -> InitialDownloader.getErrorMessage()?.takeIf { it.isNotEmpty() }
            ?: getString(cz.dorvezo.cloudsoftphone.R.string.server_error)
    }

    companion object {
        private const val PROVISIONING_FILE_NAME = "provisioning.xml"
        internal val LOG = Log(CloudphoneInitialDownloaderServiceImpl::class.java)

        private fun hasDownloadedProvisioning(context: Context): Boolean {
            return try {
                // getDir creates the "data" directory if absent; any exception is logged and
                // treated as not downloaded.
                val file = File(context.getDir("data", Context.MODE_PRIVATE), PROVISIONING_FILE_NAME)
                file.exists()
            } catch (t: Throwable) {
                LOG.error("Error checking provisioning file %s", t)
                false
            }
        }
    }
}
