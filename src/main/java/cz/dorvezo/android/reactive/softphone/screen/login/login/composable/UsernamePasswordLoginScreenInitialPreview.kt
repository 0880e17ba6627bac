/*
 * Previews the login screen with the same state as the defaults preview, except that the QR code
 * button data is built with both qrCodeVisible and orLabelVisible set to false.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel

@Preview
@Composable
private fun UsernamePasswordLoginScreenInitialPreview() {
    // The username, password and login button data use the helper defaults, the download state is
    // Available, and the visible sign-in component shows the generic and privacy policy links.
    UsernamePasswordLoginScreen(
        loginState = LoginViewModel.UiState(
            usernameFieldData = LoginScreenPreviewUtils.usernameFieldData(),
            passwordFieldData = LoginScreenPreviewUtils.passwordFieldData(),
            loginButtonData = LoginScreenPreviewUtils.loginButtonData(),
            qrButtonData = LoginScreenPreviewUtils.qrCodeButtonData(qrCodeVisible = false, orLabelVisible = false),
            downloadProgress = LoginViewModel.ProvisioningDownloadState.Available,
            signInComponentVisible = true,
            links = listOf(
                LoginScreenPreviewUtils.genericLinkInfo(),
                LoginScreenPreviewUtils.privacyPolicyLinkInfo(),
            ),
        ),
    )
}
