/*
 * Renders a single-choice list inside a card from a UI state flow, with an optional icon and title
 * header above the options and an optional description below the card. Each option row is
 * selectable as a whole. A tap only reports the option through the callback, so the checked row
 * changes only when the caller emits a new state with a different selected option. The preview
 * builds five text options in a fixed state flow so every optional part is shown.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroCard
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.AcroRadioButton
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.RadioGroupViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun RadioGroupWidget(
    uiState: StateFlow<RadioGroupViewModel.UiState>,
    onSelected: (RadioGroupViewModel.RadioOption) -> Unit = {},
) {
    // Collection follows the lifecycle, so updates pause while it is below started, and each new
    // emission triggers recomposition.
    val uiStateValue by uiState.collectAsStateWithLifecycle()
    Column {
        AcroCard (
            modifier = Modifier.fillMaxWidth(),
        ) {
            Column(modifier = Modifier.padding(4.dp)) {
                Row(
                    modifier = Modifier.padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    uiStateValue.icon?.let{ icon ->
                        FormsTheme.FormsIcon(
                            icon = rememberImageImageRequestExt(icon),
                            contentDescription = rememberString(TextKey.icon),
                            modifier = Modifier.padding(8.dp),
                        )
                    }
                    uiStateValue.title?.let { title ->
                        FormsTheme.Title(text = title)
                    }
                }
                // selectableGroup marks the rows as one group for accessibility, so services
                // present them as a single choice set.
                Column(Modifier.padding(4.dp).selectableGroup()) {
                    uiStateValue.options.forEach { option ->
                        val isSelected = option.key == uiStateValue.selected?.key
                        // The whole row carries the click handler and the RadioButton role, so the
                        // touch target spans the full width.
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .selectable(
                                    selected = isSelected,
                                    onClick = { onSelected(option) },
                                    role = Role.RadioButton
                                )
                                .padding(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // onClick is null so the button is not a separate click target; the
                            // row's selectable modifier handles taps and the button only shows the
                            // state.
                            AcroRadioButton(
                                checked = isSelected,
                                onClick = null,
                            )
                            Spacer(Modifier.size(8.dp))
                            // Each option supplies its own composable content, so rows are not
                            // limited to text.
                            option.content.ComposeWidget()
                        }
                    }
                }
            }
        }
        // This sits outside the card, so the description appears under it, indented from the start
        // edge.
        uiStateValue.description?.let { description ->
            FormsTheme.Description(
                description = description,
                modifier = Modifier.padding(start = 20.dp, top = 5.dp, end = 5.dp, bottom = 5.dp),
            )
        }
    }
}

@Composable
fun RadioGroupWidgetPreview() {

    // The keys "option1" through "option5" are unique, so exactly one row matches the randomly
    // chosen selected option.
    val options = (1..5).map {
        RadioGroupViewModel.RadioOption(
            "option$it",
            object : ComposableWidget {
                @Composable
                override fun ComposeWidget() {
                    Text("option$it")
                }
            }
        )
    }
    // The state flow never changes and onSelected defaults to a no-op, so tapping in the preview
    // does not move the selection.
    RadioGroupWidget(
        uiState = MutableStateFlow(
            RadioGroupViewModel.UiState(
                title = FormsTheme.FormsText(previewTranslationRequest("Radio group title")),
                description = FormsTheme.FormsText(previewTranslationRequest("This is a description of the radio group widget.")),
                icon = previewAssetRequest(),
                options = options,
                selected = options.random(),
            )
        ),
    )
}
