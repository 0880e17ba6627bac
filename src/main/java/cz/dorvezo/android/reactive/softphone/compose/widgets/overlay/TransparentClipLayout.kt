/*
 * Draws a dimmed overlay with a transparent rounded square in the middle, sized as the width minus
 * the inset on both sides.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.overlay

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Fills the area with [color] and clears a centered rounded square cutout,
 * leaving [inset] on each horizontal side.
 */
@Composable
fun TransparentClipLayout(
    modifier: Modifier,
    inset: Dp = 48.dp,
    color: Color = Color.Black.copy(alpha = 0.6f),
) {
    // Converts the inset to pixels, shadowing the Dp parameter, because drawing works in pixels.
    val inset = with(LocalDensity.current) { inset.toPx() }
    // The draw lambda is remembered and rebuilt only when the pixel inset or color changes.
    Canvas(modifier, remember(inset, color) {
        {
            val width = size.width
            val height = size.height
            // For a 1000px-wide area and 100px inset the cutout is 800px square, centred on both
            // axes.
            val cutoutSize = width - inset * 2

            drawContext.canvas.nativeCanvas.apply {
                // An offscreen layer makes the Clear blend erase only the overlay's pixels, not
                // what lies beneath.
                val checkpoint = saveLayer(null, null)

                drawRect(color = color)

                drawRoundRect(
                    color = Color.Transparent,
                    topLeft = Offset((width - cutoutSize) / 2, (height - cutoutSize) / 2),
                    size = Size(cutoutSize, cutoutSize),
                    cornerRadius = CornerRadius(30f, 30f),
                    blendMode = BlendMode.Clear
                )

                // Restoring composites the layer, with its hole, onto the canvas.
                restoreToCount(checkpoint)
            }
        }
    })
}
