/*
 * Holds the colour pair that AcroCheckBox reads, plus a default built from the AcroTheme palette.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.checkbox

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

object AcroCheckBoxDefaults {

    data class Appearance(
        val selectedBackgroundColor: Color,
        val unselectedBorderColor: Color,
    )

    @Composable
    fun default() = Appearance(
        selectedBackgroundColor = AcroTheme.colors.primaryContainer,
        unselectedBorderColor = AcroTheme.colors.onBackground
    )
}
