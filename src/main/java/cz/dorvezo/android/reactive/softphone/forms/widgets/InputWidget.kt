/*
 * Renders one text-input form field from a StateFlow of InputViewModel.UiState. It collects the
 * state, draws a fixed-height card holding the input, and shows an optional description below the
 * card. The field's value, hint, keyboard options and error all come from the state. Edits are
 * only passed out through onTextChanged, so typed text appears only once the caller pushes an
 * updated state into the flow.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.tr
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroCard
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroTextInput
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.InputViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// lightweight design of input widget, which is used to contain a text input
@Composable
fun InputWidget(
    uiState: StateFlow<InputViewModel.UiState>,
    onTextChanged: (String) -> Unit = {}
) {
    // Collection is tied to the lifecycle, so it pauses while the owner is below STARTED. Each
    // newly emitted state recomposes the widget.
    val uiStateValue by uiState.collectAsStateWithLifecycle()

    Column(modifier = androidx.compose.ui.Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // The card is always 100dp tall. Dp.Unspecified leaves the width to fillMaxWidth.
        AcroCard(
            modifier = Modifier
                .fillMaxWidth()
                .size(width = Dp.Unspecified, height = 100.dp)
        )
        {
            // The Box fills the card, and wrapContentHeight then centres the input vertically
            // inside that fixed height.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentHeight(align = Alignment.CenterVertically),
                contentAlignment = Alignment.TopStart
            ) {
                val state = uiStateValue
                // The translated error message is computed on every recomposition, even when the
                // input is valid. It feeds both the semantics error and the supporting text, so
                // the two always match.
                val errorMessage = state.inputText.getErrorMessage().tr

                AcroTextInput(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 5.dp, end = 20.dp, bottom = 5.dp)
                        // An invalid input carries the error message in its semantics
                        .semantics {
                            // Only an invalid input is announced to accessibility services as an
                            // error. A valid one adds no semantics.
                            if (state.inputText.isInvalid) {
                                error(errorMessage)
                            }
                        },
                    value = state.inputText.text,
                    hint = state.title?.text?.tr,
                    supportingText = errorMessage.takeIf { state.inputText.isInvalid },
                    isError = (state.inputText.isInvalid),
                    keyboardOptions = state.keyboardOptions,
                    onValueChange = onTextChanged
                )
            }
        }
        // The description sits outside the card, beneath it, and is drawn only when the state
        // carries one.
        val description = uiStateValue.description
        if (description != null) {
            FormsTheme.Description(
                description = description,
                modifier = Modifier.padding(start=20.dp, top=5.dp, end=5.dp, bottom=5.dp)
            )
        }
    }

}

@Preview
@Composable
fun InputWidgetPreview() {
    // No callback is passed here, so edits go to the default no-op. The fixed MutableStateFlow
    // never changes, so the preview always shows "User input".
    InputWidget(
        uiState = MutableStateFlow(
            InputViewModel.UiState(
                inputText = InputViewModel.InputText("User input"),
                title = FormsTheme.FormsText(text = previewTranslationRequest(value = "Title")),
                description = FormsTheme.FormsText(text = previewTranslationRequest(value = "This is description"))
            )
        )
    )
}
