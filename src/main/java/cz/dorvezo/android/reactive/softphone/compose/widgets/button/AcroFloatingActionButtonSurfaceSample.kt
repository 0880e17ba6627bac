/*
 * Same call as the secondary sample, but with the surface appearance and its own add-icon content,
 * so either file can change its icon alone.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val AcroFloatingActionButtonSurfaceSample: @Composable (() -> Unit) = {
    val appearance = AcroFloatingActionButtonTheme.surface()
    AcroFloatingActionButton(onClick = remember { {} }, appearance = appearance, content = SurfaceSampleAddIconContent)
}
