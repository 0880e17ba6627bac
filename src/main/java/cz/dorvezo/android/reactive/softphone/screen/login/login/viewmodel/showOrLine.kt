/*
 * The or-line shows only when provisioning download is possible and the trial link is visible.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

private suspend fun showOrLine(
    canDownloadInitialProvisioning: Boolean,
    isTrialLinkVisible: Boolean,
) = canDownloadInitialProvisioning && isTrialLinkVisible
