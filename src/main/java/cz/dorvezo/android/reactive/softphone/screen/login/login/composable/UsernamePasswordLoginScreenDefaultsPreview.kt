/*
 * Previews the username and password login screen in its baseline state. The field, button and QR
 * data all come from the preview helpers with their default arguments, the provisioning download
 * is Available, and the sign-in component is visible with two links.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel

@Preview
@Composable
private fun UsernamePasswordLoginScreenDefaultsPreview() {
    // Any UiState parameter not named here, such as downloadProgressIndicator or inputEnabled,
    // keeps its constructor default.
    UsernamePasswordLoginScreen(
        loginState = LoginViewModel.UiState(
            usernameFieldData = LoginScreenPreviewUtils.usernameFieldData(),
            passwordFieldData = LoginScreenPreviewUtils.passwordFieldData(),
            loginButtonData = LoginScreenPreviewUtils.loginButtonData(),
            qrButtonData = LoginScreenPreviewUtils.qrCodeButtonData(),
            downloadProgress = LoginViewModel.ProvisioningDownloadState.Available,
            signInComponentVisible = true,
            links = listOf(
                LoginScreenPreviewUtils.genericLinkInfo(),
                LoginScreenPreviewUtils.privacyPolicyLinkInfo(),
            ),
        ),
    )
}
