/*
 * Groups the colour pair used by the round icon widget with its theme-based default.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.icon

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

/**
 * A circle icon with defined background.
 */
object AcroRoundIcon {
  data class Appearance(
    val iconColor: Color,
    val backgroundColor: Color
  )

  /**
   * Reads the current theme, so it can only be called from composition; the icon takes onSurface
   * and the circle takes inverseSurface.
   */
  @Composable
  fun default() = Appearance(AcroTheme.colors.onSurface, AcroTheme.colors.inverseSurface)
}
