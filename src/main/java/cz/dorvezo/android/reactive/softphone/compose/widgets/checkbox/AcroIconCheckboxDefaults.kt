/*
 * Builds color sets for an icon checkbox from the current themes, mixing MaterialTheme and
 * AcroTheme colors. Both factories are composable, so they must be called during composition, and
 * each call reads the theme values in effect at that point.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.checkbox

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

object AcroIconCheckboxDefaults {

    @Composable
    fun default(): Appearance = Appearance(
        selectedIconColor = MaterialTheme.colorScheme.onPrimary,
        unselectedIconColor = AcroTheme.colors.onBackground,
        selectedBackgroundColor = AcroTheme.colors.onPrimary,
        unselectedBackgroundColor = AcroTheme.colors.inverseSurface,
    )

    @Composable
    fun onPrimary(): Appearance = Appearance(
        selectedIconColor = AcroTheme.colors.onPrimary,
        unselectedIconColor = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.4f),
        selectedBackgroundColor = AcroTheme.colors.inverseSurface,
        unselectedBackgroundColor = AcroTheme.colors.primaryContainer,
    )

    /**
     * Holds four plain colors, and instances with equal colors compare equal.
     */
    data class Appearance(
        val selectedIconColor: Color,
        val unselectedIconColor: Color,
        val selectedBackgroundColor: Color,
        val unselectedBackgroundColor: Color,
    )
}
