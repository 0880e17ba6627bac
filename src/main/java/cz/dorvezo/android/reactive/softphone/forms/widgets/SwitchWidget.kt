/*
 * Draws a form switch from a flow of UI state: a card row with an optional title and the switch,
 * and an optional description under the card. A toggle only calls onCheckedChange, and the switch
 * shows whatever checked value the flow emits next.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroCard
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroSwitch
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.SwitchViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun SwitchWidget(
    uiState: StateFlow<SwitchViewModel.UiState>,
    onCheckedChange: (Boolean) -> Unit
) {
    // Collected with the lifecycle, so each new emission recomposes the row, and collection pauses
    // while the owner is below the started state.
    val state by uiState.collectAsStateWithLifecycle()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AcroCard(Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.padding(8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With a null title nothing is drawn here, and the spacer below still pushes the
                // switch to the end of the row.
                state.title?.let { title ->
                    FormsTheme.Title(title, Modifier.fillMaxWidth(0.8f).padding(4.dp))
                }
                Spacer(Modifier.weight(1f))
                // The checked value comes only from the flow, so if the callback does not lead to
                // a new emission, the switch stays where it was.
                AcroSwitch(
                    checked = state.checked,
                    modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                    enabled = state.enabled,
                    onCheckedChange = onCheckedChange
                )
            }
        }
        // Drawn outside the card with a 20 dp start indent, and skipped when null.
        state.description?.let { description ->
            FormsTheme.Description(
                description,
                Modifier.padding(start = 20.dp, end = 4.dp, top = 4.dp, bottom = 4.dp)
            )
        }
    }
}

@Preview
@Composable
fun SwitchWidgetPreview() {
    // The enabled value is not passed, so the preview shows the UiState default for it.
    SwitchWidget(
        uiState = MutableStateFlow<SwitchViewModel.UiState>(
            SwitchViewModel.UiState(
                title = FormsTheme.FormsText("Switch title".previewTranslationRequest()),
                description = FormsTheme.FormsText("This is a description of the switch widget.".previewTranslationRequest()),
                checked = true

            )
        ),
        onCheckedChange = { },
)
}
