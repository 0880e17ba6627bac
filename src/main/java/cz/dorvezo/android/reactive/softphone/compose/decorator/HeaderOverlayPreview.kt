/*
 * Draws a translucent colored overlay with the header's text over just the visible part of a
 * decorated header area, for previews. A custom layout sizes its child to the visible rectangle,
 * and an offset modifier moves that child to the rectangle's top-left corner.
 */
package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.sp

@Composable
internal fun DecorationScope<LazyListDecoratorPreviewUtil.PreviewItem.Header>.HeaderOverlayPreview() {
    // Ids A to D each get their own color; any other id gets a transparent background, so only the
    // text shows.
    val headerColor = when (decoration.id) {
        "A" -> Color.Green
        "B" -> Color.Cyan
        "C" -> Color.Red
        "D" -> Color.Yellow
        else -> Color.Transparent
    }

    // Keyed on the scope, so the policy is rebuilt only when a different decoration scope is
    // passed in.
    val measurePolicy = remember(this) {
        MeasurePolicy { measurables, _ ->
            // Sized to the visible part of the decorated area
            val visibleRect = constraints.value.visibleRect
            // Fixed constraints force the child to the exact visible size; toInt truncates, so a
            // 400.7 by 120.3 rect yields 400 by 120.
            val childConstraints = Constraints.fixed(visibleRect.width.toInt(), visibleRect.height.toInt())
            val placeables = measurables.map { it.measure(childConstraints) }
            layout(childConstraints.maxWidth, childConstraints.maxHeight) {
                placeables.forEach { it.place(0, 0) }
            }
        }
    }
    Layout(
        content = {
            Box(Modifier
                .fillMaxSize()
                .alpha(0.25f)
                .background(headerColor)
            ) {
                Text(this@HeaderOverlayPreview.decoration.content, modifier = Modifier.align(Alignment.Center), fontSize = 100.sp, textAlign = TextAlign.Center)
            }
        },
        modifier = Modifier.offset {
            // The lambda form of offset is evaluated at placement; a visible rect starting at (0,
            // 35.6) shifts the overlay to (0, 35).
            val tl = constraints.value.visibleRect.topLeft
            IntOffset(tl.x.toInt(), tl.y.toInt())
        },
        measurePolicy = measurePolicy
    )
}
