/*
 * Folds the control state, availability, progress and result into one ProvisioningDownloadState,
 * checked in order: success, running, available, then unavailable.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.commons.observable.CancellableProcessFlow

private suspend fun downloadState(
    control: CancellableProcessFlow.Control,
    isDownloadAvailable: Boolean,
    progressInfo: InitialDownloaderRepository.ProgressInfo?,
    downloadInfo: InitialDownloaderRepository.DownloadInfo?,
) = when {
    // Success wins even while control still reads Running; a null downloadInfo never counts as
    // success.
    downloadInfo?.isSuccess() == true -> LoginViewModel.ProvisioningDownloadState.Successful
    // Before any progress arrives, InProgress reports 0F.
    control == CancellableProcessFlow.Control.Running -> LoginViewModel.ProvisioningDownloadState.InProgress(
        progress = progressInfo?.percentage ?: 0F
    )

    isDownloadAvailable -> LoginViewModel.ProvisioningDownloadState.Available
    else -> LoginViewModel.ProvisioningDownloadState.Unavailable
}
