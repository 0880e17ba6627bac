/*
 * Supplies theme-based selected and unselected radio button colours and turns them into Material
 * RadioButtonColors through toColors, which must run during composition. The disabled colours keep
 * the defaults of RadioButtonDefaults.colors.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

object AcroRadioButtonDefaults {

    @Composable
    fun defaults(): Appearance {
        return Appearance(
            selectedColor = AcroTheme.colors.onPrimary,
            unselectedColor = AcroTheme.colors.tertiaryContainer,
        )
    }

    data class Appearance(
        val selectedColor: Color,
        val unselectedColor: Color,
    ) {
        @Composable
        fun toColors(): RadioButtonColors = RadioButtonDefaults.colors(
            selectedColor = selectedColor,
            unselectedColor = unselectedColor,
        )
    }
}
