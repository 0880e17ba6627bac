/*
 * Shows the "Button" text floating action button with the secondary appearance from
 * AcroFloatingActionButtonTheme, the same one the icon-only secondary sample uses.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val TextFloatingActionButtonSecondarySample: @Composable (() -> Unit) = {
    val appearance = AcroFloatingActionButtonTheme.secondary()
    TextFloatingActionButton(title = "Button", appearance = appearance, onClick = remember { {} })
}
