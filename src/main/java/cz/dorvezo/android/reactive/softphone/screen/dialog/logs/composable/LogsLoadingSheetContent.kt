/*
 * Wraps LogsLoadingContent in a lambda with a ColumnScope receiver, so it can only be invoked
 * where a ColumnScope is available.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal val LogsLoadingSheetContent: @Composable (ColumnScope.() -> Unit) = @Composable {
    LogsLoadingContent()
}
