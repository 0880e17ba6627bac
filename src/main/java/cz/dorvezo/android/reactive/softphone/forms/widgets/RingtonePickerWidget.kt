/*
 * Shows the title of the selected ringtone in a form row and lets the user choose another through
 * an activity launched with RingtonePickerContract. The UI state flow is collected with lifecycle
 * awareness, and the selected item's title request is turned into a translated string for
 * BaseSelect, along with the state's title, description and icon. A picked item goes to
 * onItemSelected, while a null result is ignored. The clear handler is passed only when the state
 * asks for a clear button.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.contracts.RingtonePickerContract
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.RingtonePickerViewModel
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Composable
public fun RingtonePickerWidget(
    uiState: StateFlow<RingtonePickerViewModel.UiState>,
    onItemSelected: (RingtonePickerContract.RingtoneItem) -> Unit = {},
    onClearClick: () -> Unit = {},
) {
    val uiState by uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The title request is resolved again whenever the selected item changes.
    val selectedToneRequest: TranslationRequest = remember(uiState.selectedItem) { uiState.selectedItem.titleProvider(context) }
    val selectedToneString = selectedToneRequest.rememberStringTranslationRequestExt()
    // Remembered so the launcher keeps one contract instance across recompositions.
    val contract = remember{ RingtonePickerContract() }
    // The result callback is rebuilt only when the caller passes a new onItemSelected.
    val launchSelectRingtone = rememberLauncherForActivityResult(contract, remember(onItemSelected) {
        { item: RingtonePickerContract.RingtoneItem? ->
            if (item != null) { onItemSelected(item) }
        }
    })

    return BaseSelect(
        selectedToneString,
        Modifier.fillMaxWidth(),
        true,
        onClick = { launchSelectRingtone.launch(
            RingtonePickerContract.Config(uiState.toneType, uiState.selectedItem)
        ) },
        onClear = if (uiState.showClearButton) onClearClick else null,
        title = uiState.title,
        description = uiState.description,
        icon = uiState.icon,
    )
}


@Preview
@Composable
fun
RingtonePickerWidgetPreview()
{
    // Uses a default ringtone item and leaves both handlers as their no-op defaults.
    RingtonePickerWidget(
        uiState = MutableStateFlow(
            RingtonePickerViewModel.UiState(
                title = FormsTheme.FormsText("Title".previewTranslationRequest()),
                description = FormsTheme.FormsText("Description".previewTranslationRequest()),
                icon = previewAssetRequest(),
                selectedItem = RingtonePickerContract.RingtoneItem.Default(RingtonePickerContract.ToneType.Ringtone),
            ),
        ),
    )
}
