/*
 * Previews the login screen while a login is under way: the login button is disabled and shows
 * progress, the provisioning download is InProgress, and input is turned off.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel

@Preview
@Composable
private fun UsernamePasswordLoginScreenFocusedPreview() {
    // The value 0.5f is given both to the InProgress state and to downloadProgressIndicator, so
    // the two show the same halfway point; inputEnabled is set to false explicitly instead of
    // keeping its default.
    UsernamePasswordLoginScreen(
        loginState = LoginViewModel.UiState(
            usernameFieldData = LoginScreenPreviewUtils.usernameFieldData(),
            passwordFieldData = LoginScreenPreviewUtils.passwordFieldData(),
            loginButtonData = LoginScreenPreviewUtils.loginButtonData(
                enabled = false,
                progress = true,
            ),
            qrButtonData = LoginScreenPreviewUtils.qrCodeButtonData(),
            downloadProgress = LoginViewModel.ProvisioningDownloadState.InProgress(
                progress = 0.5f,
            ),
            downloadProgressIndicator = 0.5f,
            signInComponentVisible = true,
            links = listOf(
                LoginScreenPreviewUtils.genericLinkInfo(),
                LoginScreenPreviewUtils.privacyPolicyLinkInfo(),
            ),
            inputEnabled = false,
        ),
    )
}
