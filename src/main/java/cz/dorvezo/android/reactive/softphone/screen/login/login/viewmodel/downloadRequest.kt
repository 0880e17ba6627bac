package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.android.reactive.softphone.screen.login.helpers.CloudProvisioningFactory

/**
 * A failed cloudWithNames passes through unchanged. Username and password must be non-null, or the
 * !! throws out of map, which does not catch.
 */
private suspend fun downloadRequest(
    cloudWithNames: Result<CloudProvisioningFactory.CloudProvisioning>,
    regions: Set<String>,
    regionsAreLowercase: Boolean,
) = cloudWithNames.map { cloud ->
    InitialDownloaderRepository.DownloadRequest(
        cloudId = cloud.cloudAccount.cloudId,
        themeCloudId = cloud.themeCloudId,
        username = cloud.cloudAccount.username!!,
        password = cloud.cloudAccount.password!!,
        webPortalType = cloud.cloudAccount.portalType,
        extras = null,
        useBundledProvisioning = regionsAreLowercase,
        trustedDomains = regions,
    )
}
