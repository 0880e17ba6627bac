/*
 * Any lambda can implement this, since it has one composable method.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.runtime.Composable

fun interface ComposableWidget {
    @Composable
    fun ComposeWidget()
}
