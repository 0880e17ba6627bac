/*
 * Offers three sources for a Compose color: a packed ARGB integer, a pick from the current theme's
 * color set, and a color request handed to a shared resolver. Callers just call rememberColor
 * inside composition.
 */
package cz.dorvezo.android.reactive.softphone.compat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroColors
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberColor
import cz.dorvezo.libsoftphone.data.ColorRequest

sealed interface ColorCompat {
    @Composable
    fun rememberColor(): Color

    data class IntColor(val value: Int) : ColorCompat {
        @Composable
        override fun rememberColor(): Color {
            // Cached per integer, so recomposition reuses the same Color.
            return remember(value) {
                Color(value)
            }
        }
    }

    data class AcroColor(val request: AcroColors.() -> Color) : ColorCompat {
        @Composable
        override fun rememberColor(): Color {
            val colors = AcroTheme.colors

            // Keyed on the theme colors, so a theme change recomputes the pick.
            return remember(colors, request) {
                request(colors)
            }
        }
    }

    data class Asset(val request: ColorRequest) : ColorCompat {
        @Composable
        override fun rememberColor(): Color {
            return rememberColor(request)
        }
    }
}
