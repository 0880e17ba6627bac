/*
 * Gives decoration content a Box scope plus its decoration value and observable span constraints.
 */
package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State

interface DecorationScope<Decoration> : BoxScope {
    val decoration: Decoration
    val constraints: State<DecorationConstraints>
}
