package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.screen.dialog.logs.viewmodel.ShareLogFileViewModel

/**
 * Every callback is a no-op, so only the Success state and its message render, and interactions
 * change nothing.
 */
internal val ShareLogFileUploadedPreview: @Composable (() -> Unit) = @Composable {
    val state = ShareLogFileViewModel.UiState(
        logUploadState = ShareLogFileViewModel.UiState.UploadUiState.Success(message = previewTranslationRequest(text = "Log uploaded successfully"))
    )
    ShareLogFileContent(
        state = state,
        processIntent = { /* No-op */ },
        onCloseSheet = { /* No-op */ },
        onShareLog = { _ -> /* No-op */ }
    )
}
