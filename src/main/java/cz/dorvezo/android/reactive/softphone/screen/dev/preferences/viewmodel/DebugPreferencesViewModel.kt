/*
 * Backs a developer screen that reads and writes one preference picked by its key name. The typed
 * name is debounced and resolved to a debug preference, then combined with the value text into a
 * switch, text-field or empty model that is merged with the name into the exposed UiState. Get
 * copies the stored raw value into the value text; Save writes the text back, with booleans
 * carried as "1" or "0".
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.preferences.viewmodel

import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.data.DebugKeyModel
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.commons.bindTo

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map

class DebugPreferencesViewModel @Inject constructor(
    private val preferencesRepository: PreferencesRepository,
    private val navigator: AppNavigator,
) : BaseViewModel() {

    private val preferences = preferencesRepository.preferences
    private val debugKeyNameInput: MutableStateFlow<String> = MutableStateFlow("")
    private val debugKeyValueInput: MutableStateFlow<String> = MutableStateFlow("")

    // Looks up the preference only after the typed key name has settled for 500 ms.
    private val selectedPreference: StateFlow<PreferencesRepository.DebugPreference<*>?> =
        debugKeyNameInput.debounce(500).map { debugPreference(it) }.toStateFlow(null)

    /**
     * Re-emits whenever either the settled selection or the value text changes.
     */
    private val debugKeyUiState: Flow<DebugKeyModel> = combine(
        selectedPreference,
        debugKeyValueInput
    ) { preference, valueInput -> resolveUiState(preference, valueInput) }

    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(),
        debugKeyNameInput.bindTo { copy(debugKeyNameInput = it) },
        debugKeyUiState.bindTo { copy(selectedDebugKey = it) },
    )

    val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    fun onNavigateBack() {
        navigator.popBackStack()
    }

    fun onSelectedPrefKeyChanged(name: String) {
        // The value is reset before the name changes so text entered for the previous key never
        // shows against the new one.
        debugKeyValueInput.value = ""
        debugKeyNameInput.value = name
    }

    fun onSelectedKeyValueChanged(value: String) {
        debugKeyValueInput.value = value
    }

    fun onSwitchValueChanged(value: Boolean) {
        debugKeyValueInput.value = if (value) "1" else "0"
    }

    fun onGetClicked() {
        // Uses the debounced selection, so within 500 ms of typing it can still point at the
        // earlier key; no match yields an empty string.
        val retrievedValue = selectedPreference.value?.rawValue.orEmpty()
        debugKeyValueInput.value = retrievedValue
    }

    fun onSaveClicked() {
        val name = debugKeyNameInput.value
        val value = debugKeyValueInput.value
        // Resolves the current name directly instead of using the debounced selection; an unknown
        // name does nothing.
        debugPreference(name)?.trySetRawValue(value)
    }

    /**
     * Null when finPreference finds no preference for the name.
     */
    internal fun debugPreference(name: String): PreferencesRepository.DebugPreference<*>? =
        preferences.finPreference(name)?.let { preferencesRepository.debug(it) }

    private fun resolveUiState(
        debugPreference: PreferencesRepository.DebugPreference<*>?,
        valueInput: String,
    ): DebugKeyModel = when {
        debugPreference == null -> DebugKeyModel.Empty
        // Only the exact text "1" turns the switch on, so a value such as "true" shows as off.
        debugPreference.type.classifier == Boolean::class ->
            DebugKeyModel.Switch(valueInput == "1", debugPreference.isReadOnly())

        else -> DebugKeyModel.TextInput(valueInput, isReadOnly = debugPreference.isReadOnly())
    }

    data class UiState(
        val debugKeyNameInput: String = "",
        val selectedDebugKey: DebugKeyModel = DebugKeyModel.Empty,
    )
}
