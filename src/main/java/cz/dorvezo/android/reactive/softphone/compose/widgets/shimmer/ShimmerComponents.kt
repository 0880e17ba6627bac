package cz.dorvezo.android.reactive.softphone.compose.widgets.shimmer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * A circular shimmer placeholder.
 */
@Composable
fun CircleShimmerBox(size: Dp) {
    // The Box has no content, so its size comes only from the modifier.
    Box(
        modifier = Modifier
            .size(size)
            .background(
                brush = shimmerBrush(),
                shape = CircleShape,
            )
    )
}

/**
 * A rectangular shimmer placeholder with fixed width and height.
 */
@Composable
fun ShimmerBox(width: Dp, height: Dp) {
    ShimmerBox(modifier = Modifier.width(width).height(height))
}

/**
 * A rectangular shimmer placeholder with fixed width and text-based height.
 */
@Composable
fun ShimmerBox(width: Dp, height: TextUnit) {
    // Converting through the current density, which includes font scale, keeps the placeholder as
    // tall as a line of that text size.
    ShimmerBox(modifier = Modifier.width(width).height(with(LocalDensity.current) { height.toDp() }))
}

/**
 * A rectangular shimmer placeholder with a specific height.
 */
@Composable
fun ShimmerBox(height: Dp, fraction: Float = 1f) {
    // The fraction is of the incoming max width, so 0.5f takes half the available width.
    ShimmerBox(modifier = Modifier.fillMaxWidth(fraction = fraction).height(height))
}

/**
 * A rectangular shimmer placeholder with a custom modifier.
 * This is the base shimmer box that uses the theme's small shape.
 */
@Composable
fun ShimmerBox(modifier: Modifier) {
    // Caller modifiers come before the background, so padding passed in shrinks the shimmer. Each
    // box builds its own transition, so boxes composed at different times shimmer out of phase.
    Box(
        modifier = modifier
            .background(
                brush = shimmerBrush(),
                shape = MaterialTheme.shapes.small,
            )
    )
}
