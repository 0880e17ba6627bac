/*
 * Shows a vertical scroll progress indicator that reads its progress from the fast scroller
 * scope's scroll ratio frame.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cz.dorvezo.android.reactive.softphone.compose.scroll.LazyListFastScrollerScope
import cz.dorvezo.android.reactive.softphone.compose.widgets.scroll.ScrollProgressIndicator

/**
 * Displays a content of the scroll progress indicator shown inside the [ContactsFastScroller] composable.
 */
internal class ScrollProgressContent(private val scope: LazyListFastScrollerScope) {

    /**
     * Declared as an operator extension so an instance can be invoked directly inside an
     * AnimatedVisibility content block.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // The remembered lambda is rebuilt only when scope changes, and reads scrollRatioFrame on
        // each call rather than once at composition.
        ScrollProgressIndicator(
            scrollFrame = remember(scope) { { scope.scrollRatioFrame } },
            orientation = Orientation.Vertical,
        )
    }

}
