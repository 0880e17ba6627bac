/*
 * Bundles four Compose states and a BoxWithConstraintsScope into one fast-scroller scope. Each
 * property getter reads its state's value on access rather than storing it, so a composable
 * reading it inside this scope is tied to that state and sees later changes. Constraint members
 * come from the wrapped box scope through delegation.
 */
package cz.dorvezo.android.reactive.softphone.compose.scroll

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import kotlin.ranges.ClosedFloatingPointRange

/**
 * Special implementation of [LazyListFastScrollerScope] for [BoxWithConstraintsScope].
 */
@Stable
internal data class LazyListFastScrollerScopeImp(
    val scrollRatioFrameState: State<ClosedFloatingPointRange<Float>>,
    val isFastScrollingState: State<Boolean>,
    val fastScrollOffsetState: State<Offset?>,
    val fastScrollPositionState: State<Int?>,
    val boxWithConstraintsScope: BoxWithConstraintsScope
) : LazyListFastScrollerScope, BoxWithConstraintsScope by boxWithConstraintsScope {
    /**
     * The range is read from the state on every access, so it is never a copy taken at
     * construction.
     */
    override val scrollRatioFrame: ClosedFloatingPointRange<Float> get() = scrollRatioFrameState.value
    override val isFastScrolling: Boolean get() = isFastScrollingState.value
    override val fastScrollOffset: Offset? get() = fastScrollOffsetState.value
    override val fastScrollPosition: Int? get() = fastScrollPositionState.value
}
