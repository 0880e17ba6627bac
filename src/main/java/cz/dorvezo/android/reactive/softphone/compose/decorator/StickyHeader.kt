/*
 * Shows a single child clipped to the visible part of a decoration area, moved into place by the
 * visible rect's top-left corner. The box takes the visible extent along the list's orientation
 * and the full incoming size across it. Once the decoration reaches the viewport start, the child
 * is pushed back by its overflow times collapseParallaxMultiplier, so it appears to collapse.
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
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset
import kotlin.math.abs

@Composable
fun <Decoration> DecorationScope<Decoration>.StickyHeader(
    modifier: Modifier = Modifier,
    collapseParallaxMultiplier: Float = 1f,
    content: @Composable DecorationScope<Decoration>.() -> Unit
) {
    // Keyed on the scope and multiplier; constraints.value is read inside measurement, so each
    // pass sees current values without rebuilding the policy.
    val measurePolicy = remember(this, collapseParallaxMultiplier) {
        MeasurePolicy { measurables, constraints ->
            val decorationConstraints = this@StickyHeader.constraints.value
            // abs keeps the main-axis size non-negative even if the rect's edges are reversed.
            val (width, height) = when (decorationConstraints.layoutInfo.orientation) {
                Orientation.Vertical -> {
                    decorationConstraints.visibleRect.run { constraints.maxWidth to abs((bottom - top).toInt()) }
                }

                Orientation.Horizontal -> {
                    decorationConstraints.visibleRect.run { abs((right - left).toInt()) to constraints.maxHeight }
                }
            }
            layout(width, height) {
                // Only the first child is measured, with the full incoming constraints, so it can
                // exceed the box; the graphicsLayer clip hides the overflow.
                val placeable = measurables.first().measure(constraints)
                placeable.placeRelative(evaluatePlacementOffset(placeable, decorationConstraints, collapseParallaxMultiplier))
            }
        }
    }
    Layout(
        content = { content() },
        modifier = modifier
            .offset {
                // The offset lambda is read during placement, so the box follows the visible rect
                // as it changes.
                constraints.value
                    .visibleRect
                    .run { IntOffset(topLeft.x.toInt(), topLeft.y.toInt()) }
            }
            .graphicsLayer {
                clip = true
            },
        measurePolicy = measurePolicy
    )
}

private fun evaluatePlacementOffset(
    placeable: Placeable,
    constraints: DecorationConstraints,
    collapseParallaxMultiplier: Float
): IntOffset {
    return when (constraints.layoutInfo.orientation) {
        Orientation.Vertical -> {
            // Example: child 200 tall, visible rect 80 tall, multiplier 0.5 gives an overflow of
            // 120; if visibleStartOffset is at most 120, the offset is -60. The coercion keeps the
            // overflow from falling below visibleStartOffset.
            val yOffset = if (constraints.startOffset <= constraints.layoutInfo.viewportStartOffset && placeable.height > constraints.endOffset) {
                val exceedingHeight = (placeable.height.toFloat() - (constraints.visibleRect.bottom - constraints.visibleRect.top))
                -(exceedingHeight.coerceAtLeast(constraints.visibleStartOffset.toFloat()) * collapseParallaxMultiplier).toInt()
            } else {
                0
            }
            IntOffset(0, yOffset)
        }

        Orientation.Horizontal -> {
            // Mirrors the vertical rule using widths and the left and right edges.
            val xOffset = if (constraints.startOffset <= constraints.layoutInfo.viewportStartOffset && placeable.width > constraints.endOffset) {
                val exceedingWidth = (placeable.width.toFloat() - (constraints.visibleRect.right - constraints.visibleRect.left))
                -(exceedingWidth.coerceAtLeast(constraints.visibleStartOffset.toFloat()) * collapseParallaxMultiplier).toInt()
            } else {
                0
            }
            IntOffset(xOffset, 0)
        }
    }
}
