package cz.dorvezo.android.reactive.softphone.compose.scroll

import androidx.compose.runtime.Stable

/**
 * Immutable compose state holder that holds cached progressive scroll value of lazy list.
 *
 * @see rememberScrollProgress
 */
@Stable
interface LazyListScrollProgressState {
    /**
     * Immutable state of actual [ScrollOffset].
     */
    val scrollOffset: ScrollOffset

    /**
     * Immutable state of actual [ScrollPosition].
     */
    val scrollPosition: ScrollPosition

    /**
     * Whether the list is currently scrolling or not.
     */
    val isScrolling: Boolean
}
