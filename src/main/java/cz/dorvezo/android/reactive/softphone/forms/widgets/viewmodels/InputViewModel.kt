/*
 * Builds the view model behind a form's text input widget, keeping its title, description,
 * keyboard options, current text and save error in one UiState flow. buildWidget reads the stored
 * value once to seed a local input flow, then runs two collectors in the given scope: stored
 * values replace the shown input, and typed text is shown at once and written to storage after a
 * 250 ms pause, with any save error attached. The returned WidgetBase pairs the visibility flow
 * with a composable that reads the state and sends edits back through the input flow.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.InputWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsItemInputType
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsStorage
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetInput
import cz.dorvezo.libsoftphone.data.TranslationRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class InputViewModel @AssistedInject constructor(
    @Assisted override val viewModelScope: CoroutineScope,
    @Assisted override val entry: FormsEntry<FormsWidgetInput>,
) : WidgetViewModel<FormsWidgetInput> {

    override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
        val visible = entry.condition.toStateFlow()

        val text = entry.storage
            .requireValue()
            .map { it.orEmpty() }
        // Suspends until storage emits once, so the widget starts from the current stored text; a
        // null stored value arrives here as an empty string.
        val inputText = MutableStateFlow(text.first())

        val widget = entry.widget
        val state = MutableStateFlow(
            UiState(
                title = widget.getTitle(),
                description = widget.getDescription(),
                keyboardOptions = widget.type.toKeyboardOptions(),
                inputText = InputText(inputText.value)
            )
        )

        // Listens to changes from storage and updates UI
        text.inScope { updateInput(state, InputText(it)) }

        // Shows typed text immediately, saves it to storage once typing settles
        inputText
            .onEach { updateInputText(state, it) }
            .debounce(250)
            .inScope { storageText ->
                val result = entry.storage.setValue(storageText)
                // This calls the private SaveResult extension below, not the InputText method:
                // Success gives a null error and a valid input, while Error carries its message.
                val inputErrorText =
                    InputText(storageText, result.getErrorMessage())
                updateInput(state, inputErrorText)
            }

        // StateFlow drops a value equal to the current one, so sending the same string again does
        // not start another debounced save.
        val onTextChanged = { text: String -> inputText.update { text } }

        return object : WidgetViewModel.WidgetOwner {
            override val widget: WidgetBase =
                WidgetBase(visible, composable = { InputWidget(state, onTextChanged) })
        }
    }

    data class UiState(
        val title: FormsTheme.FormsText?,
        val description: FormsTheme.FormsText?,
        val keyboardOptions: KeyboardOptions = KeyboardOptions(),
        val inputText: InputText = InputText()
    )

    data class InputText(
        val text: String = "",
        private val error: TranslationRequest? = null
    ) {

        /**
         * Valid only when no error is attached; a save that returns Success or an unrecognized
         * result leaves the error null.
         */
        val isValid: Boolean
            get() = error == null

        val isInvalid: Boolean
            get() = !isValid

        /**
         * Falls back to the generic error key when no specific message is set, so callers always
         * get a request to display.
         */
        fun getErrorMessage(): TranslationRequest {
            return error ?: TextKey.Error.build()
        }
    }

    private fun updateInputText(state: MutableStateFlow<UiState>, text: String) {
        // Changes only the text and keeps the existing error, so an earlier save error stays
        // visible while the user types until the next debounced save replaces it.
        state.update { it.copy(inputText = it.inputText.copy(text = text)) }
    }

    private fun updateInput(state: MutableStateFlow<UiState>, value: InputText) {
        // Replaces the whole InputText, error included; values coming from storage carry no error,
        // so they clear any error shown before.
        state.update { it.copy(inputText = value) }
    }

    /**
     * A null input type gets the same default options as Text.
     */
    private fun FormsItemInputType?.toKeyboardOptions(): KeyboardOptions {
        return when (this) {
            null,
            FormsItemInputType.Text,
            -> KeyboardOptions()
            // Name capitalizes each word.
            FormsItemInputType.Name,
            -> KeyboardOptions(capitalization = KeyboardCapitalization.Words)
            FormsItemInputType.Email -> KeyboardOptions(keyboardType = KeyboardType.Email)
            FormsItemInputType.Phone -> KeyboardOptions(keyboardType = KeyboardType.Phone)
            FormsItemInputType.Url -> KeyboardOptions(keyboardType = KeyboardType.Uri)
            FormsItemInputType.Password -> KeyboardOptions(keyboardType = KeyboardType.Password)
            FormsItemInputType.Pin -> KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
        }
    }

    /**
     * Maps a save result to the error attached to the input, where null means the save raised no
     * error.
     */
    private fun FormsStorage.SaveResult.getErrorMessage(): TranslationRequest? {
        return when (this) {
            is FormsStorage.SaveResult.Success -> null
            is FormsStorage.SaveResult.Error -> message
            // SaveResult is not sealed; any other result carries no message.
            else -> null
        }
    }
}
