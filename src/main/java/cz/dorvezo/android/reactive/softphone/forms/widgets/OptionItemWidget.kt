/*
 * Draws the given widgets top to bottom, in list order, in one column that fills the available
 * space.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun OptionItemWidget(content: List<ComposableWidget>) {
    Column(modifier = Modifier.fillMaxSize()) {
        // An empty list leaves the column empty.
        for (w in content) w.ComposeWidget()
    }
}
