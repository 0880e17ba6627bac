/*
 * Exposes the three states built by rememberScrollProgress as plain properties; each getter reads
 * its state's value on every access, so readers inside composition observe later changes.
 */
package cz.dorvezo.android.reactive.softphone.compose.scroll

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State

@Stable
internal data class LazyListScrollProgressStateImpl(
    val listState: LazyListState,
    val offsetState: State<ScrollOffset>,
    val positionState: State<ScrollPosition>,
    val scrollingState: State<Boolean>
) : LazyListScrollProgressState {
    override val scrollOffset: ScrollOffset get() = offsetState.value
    override val scrollPosition: ScrollPosition get() = positionState.value
    override val isScrolling: Boolean get() = scrollingState.value
}
