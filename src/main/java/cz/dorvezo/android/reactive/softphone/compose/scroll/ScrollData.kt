/*
 * Holds the latest post-scroll event, which the nested scroll connection writes and the
 * show-on-scroll-up behavior reads.
 */
package cz.dorvezo.android.reactive.softphone.compose.scroll

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

data class ScrollData(
    val consumed: Offset = Offset.Zero,
    val available: Offset = Offset.Zero,
    val source: NestedScrollSource = NestedScrollSource.SideEffect
)
