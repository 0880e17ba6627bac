/*
 * Maps the app theme's colors onto the BLF indicator palette. Online uses success, offline uses
 * onSurfaceVariant, error uses error, and the image tint is fixed white.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.blf

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

object BlfIndicatorTheme {
    data class Appearance internal constructor(
        val colorOnline: Color,
        val colorOffline: Color,
        val colorError: Color,
        val imageTint: Color
    )
    /**
     * Must run inside composition because it reads AcroTheme.colors.
     */
    @Composable
    fun appearance() = with(AcroTheme.colors) {
        Appearance(
            colorOnline = success,
            colorOffline = onSurfaceVariant,
            colorError = error,
            imageTint = Color.White
        )
    }
}
