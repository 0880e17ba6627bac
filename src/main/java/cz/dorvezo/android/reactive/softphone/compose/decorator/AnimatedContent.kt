/*
 * Declares an AnimatedContent extension on DecorationScope that takes separate finite animation
 * specs for alpha, offset and scale, each defaulting to a spring of stiffness 400.
 */
package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset

/**
 * The offset spring uses IntOffset.VisibilityThreshold, so it counts as settled once within that
 * pixel threshold of its target.
 */
@Composable
fun <Decoration> DecorationScope<Decoration>.AnimatedContent(
    modifier: Modifier = Modifier,
    alphaSpec: FiniteAnimationSpec<Float> = spring(stiffness = 400f),
    offsetSpec: FiniteAnimationSpec<IntOffset> = spring(
        stiffness = 400f,
        visibilityThreshold = IntOffset.VisibilityThreshold,
    ),
    scaleSpec: FiniteAnimationSpec<Float> = spring(stiffness = 400f),
    content: @Composable DecorationScope<Decoration>.() -> Unit,
) {
}
