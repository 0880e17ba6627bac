/*
 * Shows the error dialog opened from the login flow and returns the user's choice to the screen
 * that opened it. A TroubleshootingViewModel built for the route supplies UI state, and its dialog
 * type selects one of three alert dialogs: a provisioning error, a log download in progress, or an
 * untrusted certificate. Each button leaves the destination through a navigation result delivery,
 * either with an ErrorDialogResult or as a cancel. The preview functions render each dialog with
 * the light/dark setup and fixed translations.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.data.screen.routing.rememberNavigationResultDelivery
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroAlertDialog
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroInfoButtonData
import cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel.TroubleshootingViewModel
import cz.dorvezo.android.routes.ErrorDialogResult
import cz.dorvezo.android.routes.ReactiveRoutes

/**
 * The view model is built by the Hilt assisted factory from the route, so its state belongs to
 * this dialog entry. The uiState is collected with lifecycle awareness, so it is not gathered
 * while the lifecycle is stopped. The host name passed to onTrust is not forwarded; the caller
 * receives only TRUST_DOMAIN.
 */
@Composable
fun LoginErrorDialog(
    route: ReactiveRoutes.Login.ErrorDialog,
    model: TroubleshootingViewModel = hiltViewModel<TroubleshootingViewModel, TroubleshootingViewModel.Factory> { factory ->
        factory.create(route)
    }
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()

    // The delivery is keyed by the route's contract, so the popped result reaches whoever
    // registered for it; dismiss and cancel both end in a cancel.
    val delivery = rememberNavigationResultDelivery(ReactiveRoutes.Login.ErrorDialog.contract)
    RegistrationErrorDialogContent(
        state = uiState,
        onDismiss = { delivery.popBackStackWithCancel() },
        onShareLogs = { delivery.popBackStackWithResult(ErrorDialogResult.SHARE_LOGS) },
        onTrust = { delivery.popBackStackWithResult(ErrorDialogResult.TRUST_DOMAIN) },
        onCancel = { delivery.popBackStackWithCancel() }
    )
}

@Composable
private fun RegistrationErrorDialogContent(
    state: TroubleshootingViewModel.UiState,
    onDismiss: () -> Unit,
    onShareLogs: () -> Unit,
    onTrust: (String) -> Unit,
    onCancel: () -> Unit
) {
    // A null dialog type renders nothing, and nothing is popped until the state changes or the
    // user navigates away.
    when (val dialogType = state.dialogType) {
        is TroubleshootingViewModel.DialogType.ProvisioningError ->
            ProvisioningErrorDialog(
                rememberStringTranslationRequestExt(dialogType.message),
                state.canShareLogs,
                onShareLogs,
                onDismiss
            )

        is TroubleshootingViewModel.DialogType.DownloadingLogs -> DownloadingLogsDialog(onCancel)
        is TroubleshootingViewModel.DialogType.CertificateError ->
            CertificateErrorDialog(
                dialogType.hostName,
                onDismiss,
                onTrust
            )

        null -> Unit
    }
}

/**
 * OK and tapping outside both call onDismiss; the share-logs button sits in the dismiss slot and
 * only exists when canShareLogs is true, otherwise the slot gets null and only OK shows.
 */
@Composable
private fun ProvisioningErrorDialog(
    message: String,
    canShareLogs: Boolean,
    onShareLogs: () -> Unit,
    onDismiss: () -> Unit
) {
    AcroAlertDialog(
        title = rememberString(TextKey.error),
        confirmButton = AcroInfoButtonData(stringResource(android.R.string.ok), onDismiss),
        description = message,
        dismissButton = if (canShareLogs) AcroInfoButtonData(
            rememberString(TextKey.share_logs),
            onShareLogs
        ) else null,
        onDismiss = onDismiss
    )
}

@Composable
private fun DownloadingLogsDialog(onCancel: () -> Unit) {
    // Arguments are positional: title, confirm button, then description; the cancel button and
    // dismissing from outside both call onCancel.
    AcroAlertDialog(
        rememberString(TextKey.sip_log_loading_title),
        AcroInfoButtonData(stringResource(android.R.string.cancel), onCancel),
        rememberString(TextKey.sip_log_loading), onDismiss = onCancel
    )
}

/**
 * Trust hands the host name to onTrust, and the description formats the same host name into the
 * certificate_invalid text.
 */
@Composable
private fun CertificateErrorDialog(
    hostName: String,
    onDismiss: () -> Unit,
    onTrust: (String) -> Unit
) {
    AcroAlertDialog(
        title = rememberString(TextKey.certificate_invalid_title),
        confirmButton = AcroInfoButtonData(
            rememberString(TextKey.trust),
            onClick = { onTrust(hostName) }
        ),
        description = rememberString(TextKey.certificate_invalid, hostName),
        dismissButton = AcroInfoButtonData(
            rememberString(TextKey.certificate_invalid_abort),
            onDismiss
        ),
        onDismiss = onDismiss
    )
}

@Composable
fun ProvisioningErrorDialogPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) {
    // The setup runs the light/dark scope first, then installs translations so that rememberString
    // resolves the keys the dialog uses.
    preview({
        scope()
        translationsFromTranslationKeys(
            TextKey.error to "Error",
            TextKey.share_logs to "Share logs",
        )
    }) { ProvisioningErrorDialog("Unknown Error download logs?", true, {}, {}) }
}

@Composable
fun CertificateErrorDialogPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) {
    // Keys are paired with readable strings so that the title, description and both button labels
    // show text in the preview.
    preview({
        scope()
        translationsFromTranslationKeys(
            TextKey.certificate_invalid_title to "The certificate is not valid",
            TextKey.certificate_invalid to "The certificate is not valid. Do you want to trust it?",
            TextKey.trust to "Trust",
            TextKey.certificate_invalid_abort to "Abort",
            TextKey.certificate_invalid to "Certificate invalid description: %s",
        )
    }) { CertificateErrorDialog("Honesty", {}, {}) }
}

@Composable
fun DownloadingLogsDialogPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) {
    // Supplies only the two loading texts; the cancel button label comes from the Android string
    // resources.
    preview({
        scope()
        translationsFromTranslationKeys(
            TextKey.sip_log_loading_title to "Loading Logs",
            TextKey.sip_log_loading to "Please wait while the logs are being prepared.",
        )
    }) { DownloadingLogsDialog {  } }
}
