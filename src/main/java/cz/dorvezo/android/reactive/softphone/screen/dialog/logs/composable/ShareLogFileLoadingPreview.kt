/*
 * Renders ShareLogFileContent with the upload state set to Loading and every callback set to a
 * no-op.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.screen.dialog.logs.viewmodel.ShareLogFileViewModel

internal val ShareLogFileLoadingPreview: @Composable (() -> Unit) = @Composable {
    // Loading carries no message, unlike the Success states that the neighbouring previews pass
    // in.
    val state = ShareLogFileViewModel.UiState(
        uploadState = ShareLogFileViewModel.UiState.UploadUiState.Loading
    )
    ShareLogFileContent(
        state = state,
        onReportLog = { /* No-op */ },
        onDismiss = { /* No-op */ },
        onSaveLogs = { _ -> /* No-op */ }
    )
}
