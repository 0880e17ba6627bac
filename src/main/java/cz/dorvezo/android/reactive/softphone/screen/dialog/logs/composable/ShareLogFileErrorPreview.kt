/*
 * Builds a ShareLogFileViewModel.UiState whose upload state is Success, carrying a preview
 * translation of an error text. It then renders ShareLogFileContent with that state and callbacks
 * that do nothing.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.screen.dialog.logs.viewmodel.ShareLogFileViewModel

internal val ShareLogFileErrorPreview: @Composable (() -> Unit) = @Composable {
    val state = ShareLogFileViewModel.UiState(
        uploadState = ShareLogFileViewModel.UiState.UploadUiState.Success(message = previewTranslationRequest(value = "Log upload error"))
    )
    // onSaveLogs receives one argument, which is ignored here. The other callbacks take none.
    ShareLogFileContent(
        state = state,
        onReportLog = { /* No-op */ },
        onDismiss = { /* No-op */ },
        onSaveLogs = { _ -> /* No-op */ }
    )
}
