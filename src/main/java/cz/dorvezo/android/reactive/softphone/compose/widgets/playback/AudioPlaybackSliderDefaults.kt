package cz.dorvezo.android.reactive.softphone.compose.widgets.playback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

/**
 * Defaults to be used with [AudioPlaybackSlider]
 */
@Suppress("NoButtonsInComposeRule")
object AudioPlaybackSliderDefaults {
    /**
     * Returns the default colors used for the progress, the track and the container.
     */
    @Composable
    fun appearance(
        progressColor: Color = AcroTheme.colors.onPrimary,
        trackColor: Color = AcroTheme.colors.primaryContainer,
        containerColor: Color = AcroTheme.colors.background,
    ) = Appearance(
        progressColor = progressColor,
        trackColor = trackColor,
        containerColor = containerColor,
    )

    /**
     * Applied appearance of a AudioPlaybackSlider.
     */
    @Immutable
    data class Appearance(
        val progressColor: Color,
        val trackColor: Color,
        val containerColor: Color,
    )
}
