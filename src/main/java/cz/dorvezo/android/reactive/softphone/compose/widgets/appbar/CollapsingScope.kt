package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.foundation.layout.BoxWithConstraintsScope

/**
 * Exposed by [CollapsingAppBar] to collapsing content slots.
 */
interface CollapsingScope : BoxWithConstraintsScope {
    /**
     * Ratio <1, 0> of how collapsed the app bar is. 1 means it is fully expanded, 0 means it is fully collapsed.
     * Can be used for [Modifier.alpha] to make different elements visible at different point in [CollapsingAppBar].
     */
    val ratio: Float
}
