/*
 * Renders a single-choice select field from a StateFlow of SelectViewModel.UiState. A collapsed
 * BaseSelect shows the translated label of the selected option, or the "none" text, and opens an
 * OptionsDialog when clicked. Each option is wrapped as a ComposableOption whose id is the option
 * key, and the dialog's callback maps that id back to an option before calling onSelect. Whether
 * the dialog is open is local composition state, and it closes on every pick. SelectWidgetPreview
 * composes the field with five sample options and, optionally, a standalone dialog.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.AcroRadioButton
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.SelectViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.random.Random

@Composable
fun SelectWidget(uiState: StateFlow<SelectViewModel.UiState>, onSelect: (SelectViewModel.SelectOption) -> Unit = {}) {
    // Collection follows the lifecycle, so updates are only gathered while the owner is at least
    // started.
    val state = uiState.collectAsStateWithLifecycle()
    val expanded = remember { mutableStateOf(false) }
    // Remembered so the same dismiss lambda is passed to OptionsDialog across recompositions and
    // is reused by the pick callback.
    val onDismiss = remember { { expanded.value = false } }
    BaseSelect(
        valueText = state.value.selected?.let { it.label.rememberStringTranslationRequestExt() } ?: rememberString(TextKey.none),
        modifier = Modifier.fillMaxWidth(),
        true,
        onClick = { expanded.value = true },
        title = state.value.title,
        description = state.value.description,
        icon = state.value.icon,
    )

    if (expanded.value) {
        // The option list is rebuilt on each recomposition while the dialog is open. Selection is
        // matched by key, so with a null selection no option is marked.
        val options = state.value.options.map { option ->
            createComposable(option, option.key == state.value.selected?.key)
        }
        // The callback is keyed on the State holder, not its value, so it reads the current
        // options when the click happens.
        OptionsDialog(state.value.title, options, onDismiss, remember(state, onSelect) {
            { selectedOption ->
                onDismiss()
                // The first option with a matching key wins. If none matches, the dialog still
                // closes but onSelect is not called.
                state.value.options.find { it.key == selectedOption.id }?.let { onSelect(it) }
            }
        })
    }
}

@Composable
private fun OptionItem(selected: Boolean, option: SelectViewModel.SelectOption) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        AcroRadioButton(selected, modifier = Modifier.padding(10.dp))
        option.content.ComposeWidget()
    }
}

/**
 * The selected flag is fixed when the wrapper is created, so a new selection needs a new call
 * here.
 */
private fun createComposable(option: SelectViewModel.SelectOption, selected: Boolean) = object : ComposableOption {
    override val id = option.key

    @Composable
    override fun Compose() {
        OptionItem(selected = selected, option = option)
    }
}

@Composable
fun SelectWidgetPreview(showDialog: Boolean = true) {
    // For idx 3 this gives key "option3", a label request for "option3" and content showing
    // "option3".
    val options = (1..5).map { idx ->
        SelectViewModel.SelectOption(
            "option$idx",
            previewTranslationRequest("option$idx"),
            object : ComposableWidget {
                @Composable
                override fun ComposeWidget() {
                    Text("option$idx")
                }
            }
        )
    }

    Column {
        SelectWidget(
            uiState = MutableStateFlow(
                SelectViewModel.UiState(
                    title = FormsTheme.FormsText(previewTranslationRequest("Select title")),
                    description = FormsTheme.FormsText(previewTranslationRequest("This is a description of the select widget.")),
                    icon = previewAssetRequest(),
                    options = options,
                    selected = options.first()
                )
            )
        )

        if (showDialog) {
            // The weighted spacer takes the free height, pushing the dialog to the bottom of the
            // Column.
            Spacer(Modifier.weight(1f))
            OptionsDialog(
                FormsTheme.FormsText(previewTranslationRequest("Select title")),
                options.map { createComposable(it, Random.nextBoolean()) },
                remember { {} },
                remember { { } }
            )
        }
    }
}
