/*
 * Draws a row of rounded white bars whose heights pulse in a staggered wave, as a loading
 * indicator. Each bar has its own Animatable scale factor, started by a LaunchedEffect after an
 * index-based delay and looped forever through keyframes. The composable reads the current factors
 * on every frame and sizes each bar from them and the given height.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.progress

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview

import kotlinx.coroutines.delay

/**
 * Line progress indicator.
 *
 * Each line pulses between [INITIAL_HEIGHT] and [RESIZE_HEIGHT] times the line width,
 * starting [ANIMATION_STEP] ms after the previous one.
 */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier, height: Dp) {
    // remember runs in the same order on every composition, so each slot keeps its Animatable
    // across recompositions; this holds only while LINES_COUNT stays constant.
    val measuredHeights = List(LINES_COUNT) { remember { Animatable(INITIAL_HEIGHT) } }

    measuredHeights.forEachIndexed { index, height ->
        LaunchedEffect(height) {
            // Bar 0 starts at once and bar 4 after 400 ms, so the peak travels from left to right.
            delay(timeMillis = index * ANIMATION_STEP.toLong())
            // The infinite spec means animateTo never returns normally; it ends only when the
            // effect is cancelled as the indicator leaves composition.
            height.animateTo(
                targetValue = RESIZE_HEIGHT,
                animationSpec = infiniteRepeatable(
                    animation = keyframes {
                        durationMillis = ANIMATION_DURATION
                        INITIAL_HEIGHT at 0 using LinearEasing
                        // The peak sits at a fixed 500 ms, which is the midpoint only while
                        // ANIMATION_DURATION is 1000.
                        RESIZE_HEIGHT at 500 using LinearEasing
                        INITIAL_HEIGHT at ANIMATION_DURATION using LinearEasing
                    },
                    repeatMode = RepeatMode.Restart,
                )
            )
        }
    }

    // Reading value here ties this composition to every animation frame.
    val measuredHeightsValues = measuredHeights.map { it.value }
    // With a height of 32 dp, lineWidth is about 10.7 dp, each bar is about 5.3 dp wide with 3.6
    // dp gaps, and bar height moves from 10.7 dp up to the full 32 dp.
    val lineWidth = height / 3
    Row(
        modifier = modifier
            .height(height),
        horizontalArrangement = Arrangement.spacedBy(lineWidth / 3),
        verticalAlignment = Alignment.CenterVertically
    ){
        measuredHeightsValues.forEach { value ->
            Box(
                modifier = Modifier
                    .height(lineWidth * value)
                    .width(lineWidth / 2)
                    .background(
                        color = Color.White,
                        shape = CircleShape
                    )
            )
        }
    }
}

@Composable
fun LoadingIndicatorPreview(@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit) = scope.preview {
    LoadingIndicator(modifier = Modifier, height = 32.dp)
}

/**
 * These scale factors are multiplied by lineWidth, so a factor of 3 makes a bar exactly as tall as
 * the row.
 */
const val INITIAL_HEIGHT = 1.0f
const val RESIZE_HEIGHT = 3.0f
const val LINES_COUNT = 5
const val ANIMATION_DURATION = 1000
const val ANIMATION_STEP = 100
