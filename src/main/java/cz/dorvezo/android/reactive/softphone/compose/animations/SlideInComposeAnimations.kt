/*
 * Builds a horizontal Compose content transition in which new content slides in from the right
 * while old content slides out to the left, both on one tween duration.
 */
package cz.dorvezo.android.reactive.softphone.compose.animations

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween

/**
 * Default duration in milliseconds, passed to tween as durationMillis.
 */
const val DEFAULT_ANIMATION_DURATION = 300

/**
 * For a width of 1080 px, new content starts at x=1080 and old content ends at x=-1080, so both
 * move left together.
 */
fun slideInOutComposeAnimations(duration: Int = DEFAULT_ANIMATION_DURATION): ContentTransform =
    (slideInHorizontally(
        animationSpec = tween(durationMillis = duration),
        initialOffsetX = { fullWidth -> fullWidth },
    ) togetherWith
            slideOutHorizontally(
                animationSpec = tween(durationMillis = duration),
                targetOffsetX = { fullWidth -> -fullWidth },
            ))
