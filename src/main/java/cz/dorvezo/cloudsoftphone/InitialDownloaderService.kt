/*
 * Declares an init-level application service that downloads provisioning for a cloud account and
 * publishes its progress as a StateFlow of DownloadState values. Callers start a download with
 * downloadProvisioning and observe downloadState while it runs. They can reset an error with
 * clearError or stop the download with cancelDownload.
 */
package cz.dorvezo.cloudsoftphone

import cz.dorvezo.ali.Xml
import cz.dorvezo.deeplink.entity.ThemedCloudAccount
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

import kotlinx.coroutines.flow.StateFlow

/**
 * Downloads provisioning the first time the app is started and exposes the states
 * emitted during this process
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface InitialDownloaderService : ApplicationServices.Service {

    /**
     * Each is-flag below tests for one of the four subtypes, so for any of these four states
     * exactly one flag is true.
     */
    sealed interface DownloadState {
        data object Idle : DownloadState
        object Downloaded : DownloadState
        data class Progress(val progress: Float) : DownloadState
        data class Error(val type: Int, val message: String? = null) : DownloadState

        val isIdle: Boolean
            get() = this is Idle

        val isDownloaded: Boolean
            get() = this is Downloaded

        val isInProgress: Boolean
            get() = this is Progress

        val isError: Boolean
            get() = this is Error
    }

    val downloadState: StateFlow<DownloadState>
    val log: String

    fun downloadProvisioning(cloudAccount: ThemedCloudAccount, extras: Xml? = null): Boolean
    fun clearError()
    fun cancelDownload()
}
