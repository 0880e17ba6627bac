/*
 * Asks the user a yes/no question about a device check and reports the answer through
 * `ConfirmResult.onResult`. The confirm button reports true. The "no" button and the dialog's
 * dismiss callback both report false, so the caller always receives a boolean however the dialog
 * closes.
 */
package cz.dorvezo.android.reactive.softphone.screen.checks.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewParameter
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroAlertDialog
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroInfoButtonData
import cz.dorvezo.android.reactive.softphone.screen.checks.viewmodel.CapabilityCheckViewModel.ConfirmResult
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * The dialog does not hide itself; it only forwards the answer to `confirmResult`.
 */
@Composable
fun DeviceCheckConfirmationDialog(title: String, confirmResult: ConfirmResult) = AcroAlertDialog(
    title = title,
    confirmButton = AcroInfoButtonData(
        text = rememberString(TextKey.yes),
        onClick = { confirmResult.onResult(true) }
    ),
    dismissButton = AcroInfoButtonData(
        text = rememberString(TextKey.no),
        onClick = { confirmResult.onResult(false) }
    ),
    onDismiss = { confirmResult.onResult(false) }
)

/**
 * Rendered once per light and dark setup supplied by `PreviewLightDark`. The `ConfirmResult` here
 * has a no-op callback, so taps in the preview have no effect.
 */
@Composable
private fun DeviceCheckConfirmationDialogPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit
) = preview(setup) {
    DeviceCheckConfirmationDialog(
        title = "Did you hear something?",
        confirmResult = ConfirmResult(checkName = TranslationRequest.raw("")) { }
    )
}
