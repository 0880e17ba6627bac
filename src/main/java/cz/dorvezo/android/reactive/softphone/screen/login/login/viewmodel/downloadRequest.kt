package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.android.reactive.softphone.screen.login.helpers.CloudProvisioningFactory

/**
 * A failed cloudProvisioningResult passes through unchanged. Username and password must be
 * non-null, or the !! throws out of map, which does not catch.
 */
private suspend fun downloadRequest(
    cloudProvisioningResult: Result<CloudProvisioningFactory.CloudProvisioning>,
    trustedDomains: Set<String>,
    useBundledProvisioning: Boolean,
) = cloudProvisioningResult.map { cloud ->
    InitialDownloaderRepository.DownloadRequest(
        cloudId = cloud.cloudAccount.cloudId,
        themeCloudId = cloud.themeCloudId,
        username = cloud.cloudAccount.username!!,
        password = cloud.cloudAccount.password!!,
        webPortalType = cloud.cloudAccount.portalType,
        extras = null,
        useBundledProvisioning = useBundledProvisioning,
        trustedDomains = trustedDomains,
    )
}
