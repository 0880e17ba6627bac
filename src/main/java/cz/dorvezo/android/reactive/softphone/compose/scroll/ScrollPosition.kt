/*
 * Converts top and bottom positions into fractions of totalCount; only a zero count yields zeros.
 */
package cz.dorvezo.android.reactive.softphone.compose.scroll

data class ScrollPosition(
    val positionTop: Int,
    val positionBottom: Int,
    val totalCount: Int
) {
    val scrollPositionRatio: Float = if (totalCount == 0) 0f else positionTop.toFloat() / totalCount
    /**
     * E.g. positions 10 and 20 of 40 give 0.25..0.5.
     */
    val scrollPositionRatioFrame: ClosedFloatingPointRange<Float> =
        if (totalCount == 0) 0f..0f else positionTop.toFloat() / totalCount..positionBottom.toFloat() / totalCount
}
