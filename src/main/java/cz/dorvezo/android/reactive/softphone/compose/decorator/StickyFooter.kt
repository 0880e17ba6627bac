package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import kotlin.math.abs

/**
 * A layout composable designed to create sticky footers that adhere to the specified scrolling
 * constraints.
 *
 * This composable positions its content at the end of the parent container in the direction
 * specified by the layout orientation provided by the receiver [DecorationScope]. It ensures that the
 * content sticks to the bottom (for vertical scrolling) or the end (for horizontal scrolling) of the
 * visible area as the user scrolls.
 *
 * @receiver The [DecorationScope] providing scrolling and layout information necessary for
 *           positioning.
 * @param modifier Modifier to be applied to the layout.
 * @param collapseParallaxMultiplier A multiplier that controls the parallax effect when the footer
 *                                   collapses.
 * @param content The content to be displayed inside the sticky footer.
 */
@Composable
fun <Decoration> DecorationScope<Decoration>.StickyFooter(
    modifier: Modifier = Modifier,
    collapseParallaxMultiplier: Float = 1f,
    content: @Composable DecorationScope<Decoration>.() -> Unit
) {
    Layout(
        content = { this@StickyFooter.content() },
        modifier = modifier
            .offset {
                // Offset the footer to start at the top left of the visible area.
                val scrollConstraints = this@StickyFooter.constraints.value
                // Coordinates are truncated to whole pixels by toInt().
                IntOffset(
                    scrollConstraints.visibleRect.topLeft.x.toInt(),
                    scrollConstraints.visibleRect.topLeft.y.toInt()
                )
            }
            // Clip the content to ensure it does not overflow the layout bounds.
            .graphicsLayer { clip = true },
        measurePolicy = object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                layoutConstraints: Constraints
            ): MeasureResult {
                // Reading the state here re-measures on every change, while the offset lambda
                // above only re-places.
                val scrollConstraints = this@StickyFooter.constraints.value
                // Measure the footer based on the layout info and visible rect.
                val (layoutWidth, layoutHeight) = when (scrollConstraints.layoutInfo.orientation) {
                    // For vertical scrolling, match the maximum width and the footer's height
                    // needs to be determined different way to avoid placing it off-bounds.
                    // See [evaluatePlacementOffset].
                    Orientation.Vertical -> layoutConstraints.maxWidth to
                            abs((scrollConstraints.visibleRect.bottom - scrollConstraints.visibleRect.top).toInt())
                    // For horizontal scrolling, match the maximum height and the footer's width
                    // needs to be determined different way to avoid placing it off-bounds.
                    // See [evaluatePlacementOffset].
                    Orientation.Horizontal -> abs((scrollConstraints.visibleRect.right - scrollConstraints.visibleRect.left).toInt()) to
                            layoutConstraints.maxHeight
                }
                // The footer is measured inside the placement block with the parent constraints,
                // not the computed layout size. A taller footer is cut off by the clip. The
                // first() call throws when content emits nothing, and any further children are
                // ignored.
                return layout(
                    width = layoutWidth,
                    height = layoutHeight,
                ) {
                    // Place the measured footer at the correct position.
                    val placeable = measurables.first().measure(layoutConstraints)
                    // placeRelative mirrors the x offset in right-to-left layouts.
                    placeable.placeRelative(
                        evaluatePlacementOffset(
                            placeable,
                            scrollConstraints,
                            collapseParallaxMultiplier
                        )
                    )
                }
            }
        }
    )
}

/**
 * The offset is relative to this layout, which the offset modifier already moves to the visible
 * area's top-left corner.
 */
private fun evaluatePlacementOffset(
    placeable: Placeable,
    constraints: DecorationConstraints,
    collapseParallaxMultiplier: Float
): IntOffset {
    return when (constraints.layoutInfo.orientation) {
        Orientation.Vertical -> {
            // Calculate the vertical offset to ensure that the footer is positioned at
            // the bottom of the container when the content does not fit.

            // Default offset is the bottom of the visible area.
            var offset =
                (constraints.visibleRect.bottom - constraints.visibleRect.top).toInt() - placeable.height

            // Check if the content is overflowing and adjust the offset.
            if (constraints.startOffset >= constraints.visibleEndOffset - placeable.height && placeable.height < constraints.visibleEndOffset) {
                // Moves the footer toward the top of the visible area by the multiplier's share of
                // the gap. With visible height 800 and footer 100, the offset drops from 700 to 0
                // at multiplier 1, or to 350 at 0.5. Multipliers above 1 push it past the top
                // edge, where the clip hides it.
                offset += (collapseParallaxMultiplier * (placeable.height - (constraints.visibleRect.bottom - constraints.visibleRect.top))).toInt()
            }
            IntOffset(x = 0, y = offset)
        }

        Orientation.Horizontal -> {
            // Calculate the horizontal offset to ensure that the footer is positioned at
            // the end of the container when the content does not fit.

            // Default offset is the end of the visible area.
            var offset =
                (constraints.visibleRect.right - constraints.visibleRect.left).toInt() - placeable.width

            // Check if the content is overflowing and adjust the offset.
            if (constraints.startOffset >= constraints.visibleEndOffset - placeable.width && placeable.width < constraints.visibleEndOffset) {
                // Same shift on the horizontal axis. With visible width 800 and footer 100, the
                // offset drops from 700 to 0 at multiplier 1. The y offset stays 0.
                offset += (collapseParallaxMultiplier * (placeable.width - (constraints.visibleRect.right - constraints.visibleRect.left))).toInt()
            }
            IntOffset(x = offset, y = 0)
        }
    }
}
