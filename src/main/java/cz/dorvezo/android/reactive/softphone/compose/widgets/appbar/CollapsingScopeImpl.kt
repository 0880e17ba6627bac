/*
 * Pairs a box scope with a collapse ratio and forwards every box-scope member to it.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.foundation.layout.BoxWithConstraintsScope

data class CollapsingScopeImpl(
    val boxScope: BoxWithConstraintsScope,
    override val ratio: Float
) : CollapsingScope, BoxWithConstraintsScope by boxScope
