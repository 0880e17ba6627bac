/*
 * Supplies ScrollBubble's default look: Appearance bundles color, shape, elevation and size, and
 * appearance() fills it with the theme's primaryContainer color, a circle, a 4.dp shadow and an
 * 80.dp size.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.scroll

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

object ScrollBubbleDefaults {

    /**
     * The internal constructor keeps other modules from building an Appearance directly.
     */
    data class Appearance internal constructor(
        val bubbleColor: Color,
        val bubbleShape: Shape,
        val bubbleElevation: Dp,
        val bubbleSize: Dp
    )

    /**
     * Must be composable because it reads the theme's colors.
     */
    @Composable
    fun appearance() = Appearance(
        bubbleColor = AcroTheme.colors.primaryContainer,
        bubbleShape = CircleShape,
        bubbleElevation = 4.dp,
        bubbleSize = 80.dp
    )
}
