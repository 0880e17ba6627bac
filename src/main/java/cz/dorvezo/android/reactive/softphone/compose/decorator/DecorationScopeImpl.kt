/*
 * Implements the scope by passing the Box alignment modifiers to a wrapped BoxScope, so decoration
 * content aligns within that real Box while it also reads the decoration and its constraints
 * State.
 */
package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

data class DecorationScopeImpl<Decoration>(
    override val decoration: Decoration,
    override val constraints: State<DecorationConstraints>,
    val boxScope: BoxScope
) : DecorationScope<Decoration>, BoxScope {
    override fun Modifier.align(alignment: Alignment): Modifier {
        return with(boxScope) { align(alignment) }
    }

    override fun Modifier.matchParentSize(): Modifier {
        return with(boxScope) { matchParentSize() }
    }

}
