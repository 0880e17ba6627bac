/*
 * Private composable that draws an icon button with empty content and a click that does nothing.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
private fun CloseIconButton() {
    IconButton(
        onClick = {},
        content = {},
    )
}
