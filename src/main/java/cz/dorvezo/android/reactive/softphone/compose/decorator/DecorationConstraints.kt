/*
 * Turns a decorated span's start and end offsets along a lazy list's scroll axis into rectangles:
 * the whole span, the viewport, and the part of the span inside the viewport. The orientation
 * picks which axis the offsets apply to, and the cross axis always starts at zero and takes the
 * full viewport width or height.
 */
package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toOffset
import androidx.compose.ui.unit.toSize

/**
 * The offsets are compared directly with the viewport offsets, so they must use the same
 * coordinate space.
 */
data class DecorationConstraints internal constructor(
    val startOffset: Int,
    val endOffset: Int,
    val layoutInfo: LazyListLayoutInfo
) {

    /**
     * Clamps the span to the viewport: with a viewport of 0..1000 and a span of -50..300,
     * visibleStartOffset is 0 and visibleEndOffset stays 300.
     */
    val visibleStartOffset = startOffset.coerceAtLeast(layoutInfo.viewportStartOffset)
    val visibleEndOffset = endOffset.coerceAtMost(layoutInfo.viewportEndOffset)

    /**
     * Built once at construction, while rect and visibleRect are rebuilt on each read. Its
     * main-axis length is viewportEndOffset minus viewportStartOffset, not viewportSize.
     */
    val viewPortRect =
        Rect(
            when (layoutInfo.orientation) {
                Orientation.Vertical -> IntOffset(0, layoutInfo.viewportStartOffset)
                Orientation.Horizontal -> IntOffset(layoutInfo.viewportStartOffset, 0)
            }.toOffset(),
            when (layoutInfo.orientation) {
                Orientation.Vertical ->
                    IntSize(
                        layoutInfo.viewportSize.width,
                        layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset
                    )
                Orientation.Horizontal ->
                    IntSize(
                        layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset,
                        layoutInfo.viewportSize.height
                    )
            }.toSize()
        )

    /**
     * Uses the unclamped offsets, so it can reach past the viewport: in the example above, a
     * vertical list gets top -50 and height 350.
     */
    val rect: Rect
        get() =
            Rect(
                when (layoutInfo.orientation) {
                    Orientation.Vertical -> IntOffset(0, startOffset)
                    Orientation.Horizontal -> IntOffset(startOffset, 0)
                }.toOffset(),
                when (layoutInfo.orientation) {
                    Orientation.Vertical -> IntSize(layoutInfo.viewportSize.width, endOffset - startOffset)
                    Orientation.Horizontal -> IntSize(endOffset - startOffset, layoutInfo.viewportSize.height)
                }.toSize()
            )

    /**
     * Same shape as rect but built from the clamped offsets; the example gives top 0 and height
     * 300.
     */
    val visibleRect: Rect
        get() {
            // The intersection
            return when (layoutInfo.orientation) {
                Orientation.Vertical -> {
                    Rect(
                        IntOffset(0, visibleStartOffset).toOffset(),
                        IntSize(
                            layoutInfo.viewportSize.width,
                            visibleEndOffset - visibleStartOffset
                        ).toSize()
                    )
                }
                Orientation.Horizontal -> {
                    Rect(
                        IntOffset(visibleStartOffset, 0).toOffset(),
                        IntSize(
                            visibleEndOffset - visibleStartOffset,
                            layoutInfo.viewportSize.height
                        ).toSize()
                    )
                }
            }
        }
}
