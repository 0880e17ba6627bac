package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.android.reactive.softphone.repository.data.PortalType

/**
 * Arguments pass in DownloadRequest's positional order. Swapping the String parameters would still
 * compile but fill the wrong fields.
 */
private suspend fun requestDownload(
    accountId: String,
    msisdn: String,
    msisdnRegion: String,
    regToken: String,
    portalType: PortalType,
    portalUuid: String,
    overwriteExisting: Boolean,
    tags: Set<String>,
) = InitialDownloaderRepository.DownloadRequest(
    accountId,
    msisdn,
    msisdnRegion,
    regToken,
    portalType,
    portalUuid,
    overwriteExisting,
    tags,
)
