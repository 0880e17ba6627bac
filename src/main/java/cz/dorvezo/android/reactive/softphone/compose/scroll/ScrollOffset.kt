/*
 * Converts top and bottom offsets into fractions of totalRange; a range that is not positive
 * yields zeros.
 */
package cz.dorvezo.android.reactive.softphone.compose.scroll

data class ScrollOffset(
    val offsetTop: Int,
    val offsetBottom: Int,
    val totalRange: Int
) {
    val scrollOffsetRatio: Float = if (totalRange > 0) offsetTop.toFloat() / totalRange else 0f
    val scrollOffsetRatioFrame: ClosedFloatingPointRange<Float> =
        if (totalRange > 0)
            /**
             * E.g. offsets 50 and 150 over 200 give 0.25..0.75.
             */
            offsetTop.toFloat() / totalRange..offsetBottom.toFloat() / totalRange
        else
            0f..0f
}
