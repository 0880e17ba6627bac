/*
 * Contract for an item with a string id that renders itself in composition.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.runtime.Composable

interface ComposableOption {
    val id: String

    @Composable
    fun Compose()
}
