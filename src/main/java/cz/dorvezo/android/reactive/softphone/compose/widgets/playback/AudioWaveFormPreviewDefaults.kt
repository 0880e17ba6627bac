/*
 * Supplies the default look of the wave form preview. Item and container colors come from
 * AcroTheme unless passed in, while bar width, gap, alpha, corner radius and blend mode are fixed.
 * The function reads LocalDensity, so it must run inside a composition, and it returns an
 * immutable Appearance value.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.playback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

/**
 * Defaults to be used with [AudioWaveFormPreview]
 */
@Suppress("NoButtonsInComposeRule")
object AudioWaveFormPreviewDefaults {
    /**
     * Returns the default appearance of the wave form items and their container.
     */
    @Composable
    fun appearance(
        waveFormItemColor: Color = AcroTheme.colors.onPrimary,
        waveFormContainerColor: Color = AcroTheme.colors.background,
    ): Appearance {
        // If this width and padding are passed to normalizePreviewSamples as floats, they make a
        // step of 8 units, so a width of 200 fits 25 bars.
        val waveFormItemWidth = 4.dp
        val waveFormItemPadding = 4.dp
        val waveFormItemAlpha = 0.5F
        // CornerRadius is in pixels, so the 4 dp radius is converted with the current density, for
        // example to 12 px at density 3.
        val waveFormItemCornerRadius = with(LocalDensity.current) {
            CornerRadius(4.dp.toPx(), 4.dp.toPx())
        }
        val blendMode = BlendMode.SrcOver
        return Appearance(
            waveFormItemColor = waveFormItemColor,
            waveFormContainerColor = waveFormContainerColor,
            waveFormItemWidth = waveFormItemWidth,
            waveFormItemPadding = waveFormItemPadding,
            waveFormItemAlpha = waveFormItemAlpha,
            waveFormItemCornerRadius = waveFormItemCornerRadius,
            blendMode = blendMode,
        )
    }

    /**
     * Applied appearance of an AudioWaveFormPreview.
     */
    @Immutable
    data class Appearance(
        val waveFormItemColor: Color,
        val waveFormContainerColor: Color,
        val waveFormItemWidth: Dp,
        val waveFormItemPadding: Dp,
        val waveFormItemAlpha: Float,
        val waveFormItemCornerRadius: CornerRadius,
        val blendMode: BlendMode,
    )
}
