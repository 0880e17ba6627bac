package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.screen.dialog.logs.viewmodel.ShareLogFileViewModel

/**
 * Wraps the error text in the same Success state the uploaded preview uses, and all callbacks are
 * no-ops.
 */
internal val ShareLogFileErrorPreview: @Composable (() -> Unit) = @Composable {
    val state = ShareLogFileViewModel.UiState(
        logUploadState = ShareLogFileViewModel.UiState.UploadUiState.Success(message = previewTranslationRequest(text = "Log upload error"))
    )
    ShareLogFileContent(
        state = state,
        processIntent = { /* No-op */ },
        onCloseSheet = { /* No-op */ },
        onShareLog = { _ -> /* No-op */ }
    )
}
