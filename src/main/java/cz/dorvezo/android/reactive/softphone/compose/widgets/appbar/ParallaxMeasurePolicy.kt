package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

import kotlin.math.roundToInt

/**
 * Parallax which does not measure the content but lets it measure itself. As it is measured only once.
 *
 * The common approach is to pass center as constraints to make the content see where the measuring
 * point is and adjust itself for that. When doing so the content has to measure itself again upon
 * resize. One of the reasons we use parallax is to reduce the measurements that are done during scrolling
 * since scrolling is often done as fast as possible.
 *
 * @param multiplier How much it is supposed to be affected by the movement.
 */
class ParallaxMeasurePolicy(
    val multiplier: Float,

    /**
     * This determines how much of its total height your content occupies.
     */
    val ratio: Float
) : MeasurePolicy {
    /**
     * Needs at least one measurable, since first() throws on an empty list.
     */
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // For example, maxHeight 200 and ratio 0.5 give a layout height of 100.
        val fraction = constraints.maxHeight * ratio
        return layout(constraints.maxWidth, fraction.roundToInt()) {
            val placeable = measurables.first().measure(constraints)
            val diffHeight = fraction - placeable.height
            // A child 300 high gives diffHeight -200. With multiplier 0.5 it is placed at y -100.
            placeable.placeRelative(0, (diffHeight * multiplier).toInt())
        }
    }
}
