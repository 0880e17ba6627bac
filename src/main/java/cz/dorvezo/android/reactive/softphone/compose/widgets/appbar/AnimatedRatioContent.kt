package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable

/**
 * Fades [LargeCollapsingAppBarContent] in while the collapsing ratio is at most 0.5 and out otherwise.
 */
@Composable
private fun CollapsingScope.AnimatedRatioContent() {
    // At exactly 0.5 the content is still visible; past that threshold it fades out as an
    // animation.
    AnimatedVisibility(
        visible = ratio <= 0.5f,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        LargeCollapsingAppBarContent.invoke(this@AnimatedRatioContent)
    }
}
