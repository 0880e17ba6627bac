/*
 * Renders LogsLoadingBottomSheet with its own standard bottom sheet state. The file-level opt-in
 * is required because rememberStandardBottomSheetState is an experimental Material 3 API.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable

import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable

internal val LogsLoadingStandardBottomSheet: @Composable (() -> Unit) = @Composable {
    val state = rememberStandardBottomSheetState()
    // The trailing lambda is empty, so nothing is supplied for that slot.
    LogsLoadingBottomSheet(state = state) {  }
}
