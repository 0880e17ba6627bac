/*
 * Shows LogsHandlePickerBottomSheet with two sample options, a ReportLog and a ShareLog, each with
 * a preview title and an icon drawable from the ui module's resources. The sheet state comes from
 * rememberStandardBottomSheetState, which is why the file opts in to the experimental Material 3
 * API. Selecting or dismissing does nothing.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable

import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewDrawableCompat
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.screen.dialog.logs.data.LogHandleOption

internal val ShareLogPickerBottomSheetPreview: @Composable (() -> Unit) = @Composable {
    // Because the state is remembered, the same sheet state survives recompositions of this
    // preview.
    val sheetState = rememberStandardBottomSheetState()
    // ShareLog's configProvider throws NotImplementedError if it is ever called. The preview
    // therefore renders only as long as the sheet does not invoke it while drawing.
    val options = listOf(
        LogHandleOption.ReportLog(
            title = previewTranslationRequest(value = "Report log"),
            icon = previewDrawableCompat(id = cz.dorvezo.android.reactive.ui.R.drawable.ic_cloud_upload)
        ),
        LogHandleOption.ShareLog(
            title = previewTranslationRequest(value = "Share"),
            icon = previewDrawableCompat(id = cz.dorvezo.android.reactive.ui.R.drawable.ic_share),
            configProvider = { _ -> throw NotImplementedError() }
        )
    )
    LogsHandlePickerBottomSheet(
        options = options,
        state = sheetState,
        onSelected = { /* No-op */ },
        onDismiss = { /* No-op */ }
    )
}
