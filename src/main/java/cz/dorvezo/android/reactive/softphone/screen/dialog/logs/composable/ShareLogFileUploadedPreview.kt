/*
 * Builds a UiState whose upload state is Success, with a preview translation of a success text. It
 * passes that state to ShareLogFileContent together with no-op callbacks, so the preview shows the
 * finished upload.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.screen.dialog.logs.viewmodel.ShareLogFileViewModel

internal val ShareLogFileUploadedPreview: @Composable (() -> Unit) = @Composable {
    val state = ShareLogFileViewModel.UiState(
        uploadState = ShareLogFileViewModel.UiState.UploadUiState.Success(message = previewTranslationRequest(value = "Log uploaded successfully"))
    )
    ShareLogFileContent(
        state = state,
        onReportLog = { /* No-op */ },
        onDismiss = { /* No-op */ },
        onSaveLogs = { _ -> /* No-op */ }
    )
}
