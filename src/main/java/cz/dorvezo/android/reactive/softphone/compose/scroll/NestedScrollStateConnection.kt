package cz.dorvezo.android.reactive.softphone.compose.scroll

import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection

/**
 * Nested scroll connection provides an immutable [scrollOffsetState].
 */
@Stable
interface NestedScrollStateConnection : NestedScrollConnection {
    /**
     * State of current UI collapsible content state represented by captured scroll values and flags.
     */
    val scrollOffsetState: State<ScrollData>
}
