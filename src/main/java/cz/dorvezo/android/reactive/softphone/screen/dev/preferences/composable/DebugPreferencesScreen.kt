/*
 * Shows a debug screen for reading and writing a preference value by key. DebugPreferencesRoute
 * gets the view model through Hilt, collects its UI state and passes that state, along with the
 * model's handlers, to the stateless DebugPreferencesScreen. The screen places a titled top bar
 * above a single DebugKeyInput. Each key edit, value edit, switch toggle, get or save goes back to
 * the view model, and the state it emits next recomposes the screen.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.preferences.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.TextTitleTopAppBar
import cz.dorvezo.android.reactive.softphone.screen.dev.menu.composable.DebugKeyInput
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.viewmodel.DebugPreferencesViewModel

@Composable
fun DebugPreferencesRoute(
    model: DebugPreferencesViewModel = hiltViewModel()
) {
    // Collection pauses while the lifecycle is below started, so the screen only follows state
    // updates while it is visible.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // Method references bind each callback to this model instance, so DebugPreferencesScreen
    // depends only on the state object and plain lambdas.
    DebugPreferencesScreen(
        uiState = uiState,
        onNavigateBack = model::onNavigateBack,
        onKeyChanged = model::onSelectedPrefKeyChanged,
        onTextValueChanged = model::onSelectedKeyValueChanged,
        onSwitchValueChanged = model::onSwitchValueChanged,
        onGetClicked = model::onGetClicked,
        onSaveClicked = model::onSaveClicked
    )
}

@Composable
internal fun DebugPreferencesScreen(
    uiState: DebugPreferencesViewModel.UiState,
    onNavigateBack: () -> Unit,
    onKeyChanged: (String) -> Unit,
    onTextValueChanged: (String) -> Unit,
    onSwitchValueChanged: (Boolean) -> Unit,
    onGetClicked: () -> Unit,
    onSaveClicked: () -> Unit
) {
    // The Scaffold's content padding is applied first so the column clears the top bar, then a 24
    // dp horizontal inset is added inside it.
    Scaffold(
        topBar = {
            TextTitleTopAppBar(
                title = rememberString(TextKey.preferences),
                onNavigateBack = onNavigateBack
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(horizontal = 24.dp)
        ) {
            // The typed key text and the selected entry both come from uiState, and all five input
            // callbacks are passed through unchanged.
            DebugKeyInput(
                key = uiState.debugKeyNameInput,
                valueModel = uiState.selectedDebugKey,
                onKeyChanged = onKeyChanged,
                onTextValueChanged = onTextValueChanged,
                onSwitchValueChanged = onSwitchValueChanged,
                onGetClicked = onGetClicked,
                onSaveClicked = onSaveClicked
            )
        }
    }
}

@Composable
private fun DebugPreferencesScreenPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) {
    preview(
        {
            // The light or dark setup runs before the translations are registered, so both apply
            // to the same preview setup.
            setup()
            // Fixed English strings are mapped to the listed text keys, so rememberString lookups
            // such as the top bar title have a text to show.
            translationsFromTranslationKeys(
                TextKey.preferences to "Preferences",
                TextKey.prefkey_dangerous to "Change pref key",
                TextKey.prefkey_key to "Prefkey",
                TextKey.prefkey_value to "Prefkey value",
                TextKey.get to "Get",
                TextKey.prefkey_set to "Set",
                TextKey.value to "Value"
            )
        }
    ) {

    }
}
