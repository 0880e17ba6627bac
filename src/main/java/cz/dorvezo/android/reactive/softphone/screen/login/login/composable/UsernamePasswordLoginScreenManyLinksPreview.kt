/*
 * Previews the login screen with a long list of links and the sign-in component hidden, while the
 * QR button stays visible without its or label.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel

@Preview
@Composable
private fun UsernamePasswordLoginScreenManyLinksPreview() {
    // The field and login button data are left out here, so they fall back to the UiState
    // constructor defaults.
    UsernamePasswordLoginScreen(
        loginState = LoginViewModel.UiState(
            qrButtonData = LoginScreenPreviewUtils.qrCodeButtonData(
                qrCodeVisible = true,
                orLabelVisible = false,
            ),
            downloadProgress = LoginViewModel.ProvisioningDownloadState.Available,
            signInComponentVisible = false,
            links = (0..<20).map {
                // The range 0..<20 yields 20 elements and the index is ignored, so the list holds
                // 20 generic links built by the same helper call.
                LoginScreenPreviewUtils.genericLinkInfo()
            },
        ),
    )
}
