/*
 * Builds a fixed preview of the debug preferences screen: a UiState with a key name and a
 * text-input value, plus callbacks that all do nothing, so the preview never changes state.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.preferences.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.data.DebugKeyModel
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.viewmodel.DebugPreferencesViewModel

/**
 * Held as a composable lambda, so callers must invoke it inside a composition.
 */
internal val debugPreferencesScreenPreview: @Composable () -> Unit = {
    DebugPreferencesScreen(
        uiState = DebugPreferencesViewModel.UiState(
            debugKeyNameInput = "example_key",
            selectedDebugKey = DebugKeyModel.TextInput(value = "example_value"),
        ),
        onNavigateBack = {},
        onKeyChanged = {},
        onTextValueChanged = {},
        onSwitchValueChanged = {},
        onSaveClicked = {},
        onGetClicked = {},
    )
}
