/*
 * A visible trial link hides full-text login; otherwise it shows when QR is enabled or download is
 * impossible.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

private suspend fun showFullTextLogin(
    isQrSectionEnabled: Boolean,
    canDownloadInitialProvisioning: Boolean,
    isTrialLinkVisible: Boolean,
) = if (isTrialLinkVisible) false else isQrSectionEnabled || !canDownloadInitialProvisioning
