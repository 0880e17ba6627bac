/*
 * Shows the log-handling dialog flow. The entry point reads state from a Hilt ViewModel and passes
 * it to a stateless content composable. That composable shows a loading sheet, a success or error
 * dialog, or an option picker, chosen by upload state. The picked option lives in local remembered
 * state: sharing launches an activity and returns a Uri to save, while reporting opens a text
 * input whose description goes to the report callback. Each path clears the selection when it
 * finishes.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable

import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.rememberComposableLauncherForActivityResult
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroAlertDialog
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroInfoButtonData
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.TextInputDialog
import cz.dorvezo.android.reactive.softphone.contracts.ShareLogsContract
import cz.dorvezo.android.reactive.softphone.screen.dialog.logs.data.LogHandleOption
import cz.dorvezo.android.reactive.softphone.screen.dialog.logs.viewmodel.ShareLogFileViewModel

@Composable
fun ShareLogFileDialog() {
    val model = hiltViewModel<ShareLogFileViewModel>()
    // Collecting with lifecycle awareness stops collection while the lifecycle is below STARTED,
    // so the dialog does not react to updates while in the background.
    val state by model.uiState.collectAsStateWithLifecycle()

    ShareLogFileContent(
        state = state,
        onDismiss = model::onDismiss,
        onReportLog = model::onReportLogSelected,
        onSaveLogs = model::onSaveLogsSelected,
    )
}

@Composable
internal fun ShareLogFileContent(
    state: ShareLogFileViewModel.UiState,
    onDismiss: () -> Unit,
    onReportLog: (description: String) -> Unit,
    onSaveLogs: (Uri) -> Unit,
) {
    // The contract is remembered so recomposition reuses one instance for the launcher instead of
    // building a new one on each pass.
    val contract = remember { ShareLogsContract() }
    val launcher = rememberComposableLauncherForActivityResult(contract)

    // A null value means no action is pending. Setting an option makes the block after the `when`
    // compose that option's UI.
    var selectedOption by remember {
        mutableStateOf<LogHandleOption?>(null)
    }

    // Any upload state other than Loading, Success or Error falls to the picker, so the picker is
    // the idle view.
    when (val uploadState = state.uploadState) {
        is ShareLogFileViewModel.UiState.UploadUiState.Loading -> {
            // Dismissing the loading sheet goes straight to the ViewModel's dismiss handler.
            LogsLoadingBottomSheet(onDismiss = onDismiss)
        }

        is ShareLogFileViewModel.UiState.UploadUiState.Success -> {
            // The translation request in the state is turned into text here. Both the OK button
            // and an outside dismissal call onDismiss.
            SuccessDialog(
                rememberStringTranslationRequestExt(uploadState.message),
                onDismiss
            )
        }

        is ShareLogFileViewModel.UiState.UploadUiState.Error -> {
            ErrorDialog(
                rememberStringTranslationRequestExt(uploadState.message),
                onDismiss
            )
        }

        else -> {
            // The picker only records the choice. All side effects happen in the selectedOption
            // block below.
            LogsHandlePickerBottomSheet(
                options = state.options,
                onSelected = { option -> selectedOption = option },
            )
        }
    }

    // This runs after the `when`, so the selected option's UI composes alongside whatever the
    // upload state shows.
    selectedOption?.let { option ->
        when (option) {
            is LogHandleOption.ShareLog -> {
                // Start activity to share logs.
                val resource = AcroTheme.resources
                // Theme resources are passed to configProvider to build the launch input. A null
                // Uri skips onSaveLogs, and the selection is cleared in both cases so the picker
                // can be used again.
                launcher.launch(
                    input = option.configProvider(resource),
                    onResult = { uri ->
                        uri?.let { onSaveLogs(it) }
                        selectedOption = null
                    }
                )
            }

            is LogHandleOption.ReportLog -> {
                // Show uploading report log dialog.
                LogUploading(
                    onReportLog = { description ->
                        onReportLog(description)
                        selectedOption = null
                    },
                    onDismiss = {
                        selectedOption = null
                    },
                )
            }
        }
    }
}

/**
 * Confirming passes the entered text to onReportLog. The title and the content description use the
 * same text key.
 */
@Composable
internal fun LogUploading(onReportLog: (String) -> Unit, onDismiss: () -> Unit) {
    TextInputDialog(
        title = rememberString(TextKey.description),
        placeholder = rememberString(TextKey.please_enter_description),
        contentDescription = rememberString(TextKey.description),
        confirmButtonText = rememberString(TextKey.send),
        onDismissText = rememberString(TextKey.cancel),
        onDismiss = onDismiss,
        onConfirm = onReportLog
    )
}

/**
 * Identical to ErrorDialog except for the title key. The message is text that the caller has
 * already resolved.
 */
@Composable
private fun SuccessDialog(message: String, onDismiss: () -> Unit) {
    AcroAlertDialog(
        title = rememberString(TextKey.done),
        confirmButton = AcroInfoButtonData(
            text = rememberString(TextKey.ok),
            onClick = onDismiss,
        ),
        description = message,
        onDismiss = onDismiss,
    )
}

/**
 * Identical to SuccessDialog except for the title key, so both dialogs dismiss through the same
 * callback.
 */
@Composable
private fun ErrorDialog(message: String, onDismiss: () -> Unit) {
    AcroAlertDialog(
        title = rememberString(TextKey.error),
        confirmButton = AcroInfoButtonData(
            text = rememberString(TextKey.ok),
            onClick = onDismiss,
        ),
        description = message,
        onDismiss = onDismiss,
    )
}

// PREVIEWS

private fun PreviewSetup.addTranslations() {
    // Maps each text key to fixed English text so previews render readable strings. This includes
    // the two loading keys in addition to those used by the dialogs here.
    translationsFromTranslationKeys(
        TextKey.done to "Done",
        TextKey.ok to "Ok",
        TextKey.error to "Error",
        TextKey.description to "Description",
        TextKey.please_enter_description to "Please enter a description of the issue.",
        TextKey.send to "Send",
        TextKey.cancel to "Cancel",
        TextKey.sip_log_loading_title to "Loading Logs",
        TextKey.sip_log_loading to "Please wait while the logs are being prepared.",
    )
}

/**
 * PreviewLightDark supplies setup lambdas, and each preview applies one before adding the
 * translations, so every preview renders once per supplied setup.
 */
@Preview
@Composable
private fun LogsSuccessDialogPreview(
    @PreviewParameter(PreviewLightDark::class) previewSetup: PreviewSetup.() -> Unit,
) {
    preview(
        setup = {
            previewSetup()
            addTranslations()
        }
    ) {
    }
}

/**
 * Applies the same setup order as the other previews: the supplied setup first, then the
 * translations.
 */
@Preview
@Composable
private fun LogErrorDialogPreview(
    @PreviewParameter(PreviewLightDark::class) previewSetup: PreviewSetup.() -> Unit,
) {
    preview(
        setup = {
            previewSetup()
            addTranslations()
        }
    ) {
    }
}

/**
 * Uses the same translation setup, which includes the loading title and message keys.
 */
@Preview
@Composable
private fun LogsLoadingPreview(
    @PreviewParameter(PreviewLightDark::class) previewSetup: PreviewSetup.() -> Unit,
) {
    preview(
        setup = {
            previewSetup()
            addTranslations()
        }
    ) {
    }
}

@Preview
@Composable
private fun LogUploadPreview(
    @PreviewParameter(PreviewLightDark::class) previewSetup: PreviewSetup.() -> Unit,
) {
    // The setup runs before the content, so the translations are registered before anything reads
    // them.
    preview(
        setup = {
            previewSetup()
            addTranslations()
        }
    ) {
    }
}
