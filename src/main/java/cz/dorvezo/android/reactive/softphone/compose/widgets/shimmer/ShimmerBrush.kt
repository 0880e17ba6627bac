package cz.dorvezo.android.reactive.softphone.compose.widgets.shimmer

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

/**
 * Shared by the transition and its animation so both show under one name in animation tooling.
 */
private const val label = "ShimmerBrush"

/**
 * Creates a shimmering brush for loading placeholders/skeletons.
 *
 * Animates a diagonal gradient of the inverse-on-surface color whose end
 * point sweeps outward and back, 800ms per sweep, repeating forever.
 *
 * Use with [androidx.compose.foundation.background] and a shape.
 */
@Composable
fun shimmerBrush(): Brush {
    // Equal outer stops around a fainter middle stop make a dimmer band between two brighter
    // edges.
    val shimmerColors = listOf(
        AcroTheme.colors.inverseOnSurface.copy(alpha = 0.8f),
        AcroTheme.colors.inverseOnSurface.copy(alpha = 0.4f),
        AcroTheme.colors.inverseOnSurface.copy(alpha = 0.8f)
    )

    val transition = rememberInfiniteTransition(label = label)
    // Reverse mode runs 0 to 500 and back, so one full cycle takes 1600ms.
    val translateAnimation = transition.animateFloat(
        initialValue = 0f,
        targetValue = 500f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 800),
            repeatMode = RepeatMode.Reverse,
        ),
        label = label,
    )
    // The end point is in pixels, not dp. Past it, the default clamp tile mode fills the rest with
    // the last color.
    return Brush.linearGradient(
        colors = shimmerColors,
        start = Offset.Zero,
        end = Offset(translateAnimation.value, translateAnimation.value),
    )
}
