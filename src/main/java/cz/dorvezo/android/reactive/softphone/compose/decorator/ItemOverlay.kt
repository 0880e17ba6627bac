/*
 * Builds a single-child layout whose size tracks the decorated item's visible rect. The measure
 * policy reads that rect to size the layout, and the offset lambda reads it again at placement to
 * move the layout to the rect's top-left corner.
 */
package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.IntOffset
import kotlin.math.absoluteValue

/**
 * Overlays content on the visible part of the decorated item: the layout is moved to the
 * visible rect's top-left corner, clipped, and sized to the visible extent along the list's
 * orientation.
 */
@Composable
fun <Decoration> DecorationScope<Decoration>.ItemOverlay(
    modifier: Modifier = Modifier,
    content: @Composable DecorationScope<Decoration>.() -> Unit
) {
    // The policy is keyed on the scope, so a new scope yields a new policy while recompositions
    // with the same scope reuse it.
    val measurePolicy = remember(this) {
        MeasurePolicy { measurables, constraints ->
            val itemConstraints = this@ItemOverlay.constraints.value
            val visibleRect = itemConstraints.visibleRect
            val orientation = itemConstraints.layoutInfo.orientation

            // The cross axis keeps the incoming max size; the main axis becomes the visible
            // extent, e.g. top 40.5 and bottom 140.9 give 100.4, truncated to 100.
            val (width, height) = when (orientation) {
                Orientation.Vertical ->
                    constraints.maxWidth to (visibleRect.bottom - visibleRect.top).toInt().absoluteValue
                Orientation.Horizontal ->
                    (visibleRect.right - visibleRect.left).toInt().absoluteValue to constraints.maxHeight
            }
            layout(width, height) {
                // Only the first child is measured, with the incoming constraints rather than the
                // computed size, and content that emits no child makes first() throw.
                measurables.first().measure(constraints).place(0, 0)
            }
        }
    }

    Layout(
        content = { content() },
        modifier = modifier
            .offset {
                val visibleRect = this@ItemOverlay.constraints.value.visibleRect
                IntOffset(
                    x = visibleRect.topLeft.x.toInt(),
                    y = visibleRect.topLeft.y.toInt()
                )
            }
            .graphicsLayer {
                // Clipping trims the child to the computed size when it is measured larger than
                // the visible extent.
                clip = true
            },
        measurePolicy = measurePolicy
    )
}
