/*
 * Shows a floating action button in the secondary theme appearance, holding the add icon; remember
 * keeps its no-op click lambda the same across recompositions.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val AcroFloatingActionButtonSecondarySample: @Composable (() -> Unit) = {
    val appearance = AcroFloatingActionButtonTheme.secondary()
    AcroFloatingActionButton(onClick = remember { {} }, appearance = appearance, content = SecondarySampleAddIconContent)
}
