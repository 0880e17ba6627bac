/*
 * Builds the Material 3 top app bar colors, changing only the container color from the library
 * defaults.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

internal object AcroAppBarDefaults {
    /**
     * Must be composable because TopAppBarDefaults.topAppBarColors is composable.
     */
    @Composable
    fun topAppBarColors(): TopAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = AcroTheme.colors.surface
    )
}
