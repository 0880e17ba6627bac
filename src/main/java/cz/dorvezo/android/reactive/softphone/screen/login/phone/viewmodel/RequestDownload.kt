/*
 * Packs the login values into a DownloadRequest object for the initial downloader.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.android.reactive.softphone.repository.data.PortalType

/**
 * Nothing is checked or suspended here. The arguments go to the constructor by position, so their
 * order here must match its parameters.
 */
private suspend fun requestDownload(
    cloudId: String,
    themeCloudId: String,
    number: String,
    code: String,
    portalType: PortalType,
    verification: String,
    useBundledProvisioning: Boolean,
    trustedDomains: Set<String>,
) = InitialDownloaderRepository.DownloadRequest(
    cloudId,
    themeCloudId,
    number,
    code,
    portalType,
    verification,
    useBundledProvisioning,
    trustedDomains,
)
