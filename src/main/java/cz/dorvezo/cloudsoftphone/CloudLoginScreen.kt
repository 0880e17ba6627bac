package cz.dorvezo.cloudsoftphone

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.android.material.progressindicator.LinearProgressIndicator

import cz.dorvezo.activity.GuiAbstractScreen
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routes.WelcomeWizard
import cz.dorvezo.deeplink.entity.ThemedCloudAccount
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import cz.dorvezo.util.ToastUtil

import kotlinx.coroutines.launch

/**
 * Common part of the cloud login screens: they run before provisioning, start the initial
 * download of a cloud account and follow its state.
 */
abstract class CloudLoginScreen<Route : Routes>(
    protected val themeRepository: ThemeRepository,
) : GuiAbstractScreen<Route>() {

    protected val initialDownloaderService: InitialDownloaderService
        get() = Embryo.getService(InitialDownloaderService::class.java)

    /**
     * The login screens are shown while the app is not provisioned yet, so the SDK is not needed.
     */
    override fun getTargetStartupState(): StartupLifecycle.State = StartupLifecycle.State.UIReady

    /**
     * Colours the login background and the progress indicator from the theme.
     */
    protected fun applyLoginTheme(root: View, progress: LinearProgressIndicator?) {
        root.background = themeRepository.getImage(Theme.Images.CSPLoginBackground).value
        progress?.setIndicatorColor(themeRepository.getColor(Theme.Colors.CSPProgressTintColor).value)
        progress?.trackColor = themeRepository.getColor(Theme.Colors.CSPProgressBgColor).value
    }

    /**
     * Follows the download while the screen is started: [onBusy] gets whether a download runs,
     * errors are shown once and cleared, and a finished download moves on to the welcome wizard.
     */
    protected fun observeDownload(progress: LinearProgressIndicator?, onBusy: (Boolean) -> Unit) {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                initialDownloaderService.downloadState.collect { state ->
                    onBusy(state.isInProgress)
                    progress?.visibility = if (state.isInProgress) View.VISIBLE else View.INVISIBLE
                    when (state) {
                        is InitialDownloaderService.DownloadState.Progress ->
                            progress?.setProgressCompat((state.progress * 100).toInt(), true)
                        is InitialDownloaderService.DownloadState.Error -> {
                            LOG.warning("Initial download failed with %d", state.type)
                            state.message?.let { ToastUtil.longToast(it) }
                            initialDownloaderService.clearError()
                        }
                        InitialDownloaderService.DownloadState.Downloaded -> onDownloaded()
                        InitialDownloaderService.DownloadState.Idle -> Unit
                    }
                }
            }
        }
    }

    /**
     * Starts the initial download of [account], with [extras] sent along.
     * @return false if the download could not start
     */
    protected fun startDownload(account: ThemedCloudAccount, extras: Xml? = null): Boolean {
        val started = initialDownloaderService.downloadProvisioning(account, extras)
        if (!started) {
            LOG.warning("Initial download did not start")
        }
        return started
    }

    private fun onDownloaded() {
        appNavigator.navigateTo {
            destination(WelcomeWizard())
            replaceEntireStack()
        }
    }

    companion object {
        private val LOG = Log(CloudLoginScreen::class.java)
    }
}
