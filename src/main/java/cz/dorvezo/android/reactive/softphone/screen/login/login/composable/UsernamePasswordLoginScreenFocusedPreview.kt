package cz.dorvezo.android.reactive.softphone.screen.login.login.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel

/**
 * Busy moment: the username field has focus, the login button is disabled with its progress shown,
 * and provisioning download sits at 0.5f progress.
 */
@Preview
@Composable
private fun UsernamePasswordLoginScreenFocusedPreview() {
    // userAgreementDecision (0.5f) and provisioningOnly (false) are set explicitly here, while the
    // other previews leave them at their UiState defaults.
    UsernamePasswordLoginScreen(
        state = LoginViewModel.UiState(
            username = LoginScreenPreviewUtils.usernameFieldData(
                focused = true,
            ),
            password = LoginScreenPreviewUtils.passwordFieldData(
                focused = false,
            ),
            loginButton = LoginScreenPreviewUtils.loginButtonData(
                enabled = false,
                progressVisible = true,
            ),
            qrCodeButton = LoginScreenPreviewUtils.qrCodeButtonData(),
            downloadState = LoginViewModel.ProvisioningDownloadState.InProgress(
                progress = 0.5f,
            ),
            userAgreementDecision = 0.5f,
            userAgreementRequested = true,
            linkInfoList = listOf(
                LoginScreenPreviewUtils.genericLinkInfo(),
                LoginScreenPreviewUtils.privacyPolicyLinkInfo(),
            ),
            provisioningOnly = false,
        ),
    )
}
