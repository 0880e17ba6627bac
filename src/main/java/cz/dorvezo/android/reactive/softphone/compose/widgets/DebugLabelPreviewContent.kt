/*
 * Renders a DebugLabel reading "Debug" whose click handler does nothing.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable

internal val debugLabelPreviewContent: @Composable () -> Unit = {
    DebugLabel(label = "Debug", onClick = {})
}
