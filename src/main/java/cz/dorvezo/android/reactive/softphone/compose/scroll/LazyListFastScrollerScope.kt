package cz.dorvezo.android.reactive.softphone.compose.scroll

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.ui.geometry.Offset

import kotlin.ranges.ClosedFloatingPointRange

/**
 * Extends BoxWithConstraintsScope so the slider can size and place itself against the scroller's
 * constraints while drawing the scroll ratio frame.
 */
interface LazyListFastScrollerScope : BoxWithConstraintsScope {
    /**
     * Range between `floats` (fractions) to render slider with [start, end] ratio (instead of purely offset of it)
     */
    val scrollRatioFrame: ClosedFloatingPointRange<Float>

    /**
     * Determines whether the fast scrolling is active or not
     */
    val isFastScrolling: Boolean

    /**
     * Offset of the fast scrolling, being `null` when user is not dragging the slider  ([isFastScrolling])
     */
    val fastScrollOffset: Offset?

    /**
     * Determines which position the [fastScrollOffset] represents within the [LazyListState].
     */
    val fastScrollPosition: Int?
}
