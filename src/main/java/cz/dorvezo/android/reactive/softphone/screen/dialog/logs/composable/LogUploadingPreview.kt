/*
 * Holds a composable lambda that renders LogUploading with both of its callbacks left as no-ops,
 * for preview use.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable

import androidx.compose.runtime.Composable

internal val LogUploadingPreview: @Composable (() -> Unit) = @Composable {
    LogUploading(
        onDismiss = { /* No-op */ },
        onReportLog = { /* No-op */ }
    )
}
