/*
 * Shows the wrapped composable only while the condition flow is true; when the flow turns false,
 * the content leaves composition and loses any state it remembered.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import kotlinx.coroutines.flow.StateFlow

class WidgetBase (
    private val condition : StateFlow<Boolean>,
    private val composable : @Composable () -> Unit
) : ComposableWidget {
    @Composable
    override fun ComposeWidget() {
        val currentCondition by condition.collectAsStateWithLifecycle()
        if ( currentCondition ) {
            composable()
        }
    }
}
