/*
 * Provides two theme-derived colour sets for sliders, primary and secondary. Both use onBackground
 * for the inactive track.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

object AcroSliderDefaults {

    data class Appearance(
        val activeTrackColor: Color,
        val inactiveTrackColor: Color,
        val thumbColor: Color
    )

    /**
     * This is composable because it reads AcroTheme colours, so it must be called during
     * composition. Unlike primary, its thumb colour differs from its active track colour.
     */
    @Composable
    fun secondary(): Appearance = Appearance(
        activeTrackColor = AcroTheme.colors.onSecondary,
        inactiveTrackColor = AcroTheme.colors.onBackground,
        thumbColor = AcroTheme.colors.onSecondaryContainer
    )

    /**
     * The thumb and the active track share onPrimary, so the thumb stands out only against the
     * inactive track.
     */
    @Composable
    fun primary(): Appearance = Appearance(
        activeTrackColor = AcroTheme.colors.onPrimary,
        inactiveTrackColor = AcroTheme.colors.onBackground,
        thumbColor = AcroTheme.colors.onPrimary
    )
}
