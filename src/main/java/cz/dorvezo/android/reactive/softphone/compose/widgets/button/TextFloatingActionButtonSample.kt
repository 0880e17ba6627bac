/*
 * Shows a text floating action button titled "Button" with its default appearance and a remembered
 * no-op click.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val TextFloatingActionButtonSample: @Composable (() -> Unit) = {
    TextFloatingActionButton(title = "Button", onClick = remember { {} })
}
