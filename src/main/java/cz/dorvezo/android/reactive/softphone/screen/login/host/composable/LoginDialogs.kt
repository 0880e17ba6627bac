/*
 * Shows a dialog during login that asks whether to trust a server certificate that failed
 * verification. It reports the user's choice through one Boolean callback. The preview applies a
 * theme setup and English sample text for the keys the dialog reads.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewParameter

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroAlertDialog
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroInfoButtonData

object LoginDialogs {

    /**
     * The callback gets true only from the trust button. Both the cancel button and any other
     * dismissal report false, so a caller cannot tell cancelling from dismissing.
     */
    @Composable
    fun CertificateVerificationDialog(hostName: String, action: (Boolean) -> Unit) {
        val title = rememberString(TextKey.certificate_invalid_title)
        // The host name is passed as a format argument, so the message names the server in
        // question.
        val message = rememberString(TextKey.certificate_invalid, hostName)
        AcroAlertDialog(
            title = title,
            description = message,
            confirmButton = AcroInfoButtonData(
                text = rememberString(TextKey.trust),
            ) {
                action(true)
            },
            dismissButton = AcroInfoButtonData(
                text = rememberString(TextKey.cancel),
            ) {
                action(false)
            },
            onDismiss = {
                action(false)
            }
        )
    }
}

/**
 * Each setup lambda from the parameter provider runs before the sample translations are
 * registered.
 */
@Composable
fun CertificateVerificationDialogPreview(@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit) {
    preview(
        setup = {
            scope()

            translationsFromTranslationKeys(TextKey.certificate_invalid_title to "The certificate is not valid",
                TextKey.certificate_invalid to "The certificate is not valid. Do you want to trust it?",
                TextKey.trust to "Trust",
                TextKey.cancel to "Cancel",
                TextKey.certificate_invalid to "Certificate invalid description...",)
        },
        content = {
        }
    )
}
