/*
 * Shows a select-style field that opens the system content picker and passes the chosen file's Uri
 * to onFileSelected. The state flow supplies the title, description, icon and selected file name
 * shown, plus the MIME type handed to the picker. The preview feeds in a fixed state.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.FilePickerViewModel
import cz.dorvezo.android.reactive.ui.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun FilePickerWidget(
    uiState: StateFlow<FilePickerViewModel.UiState>,
    onFileSelected: (Uri) -> Unit = {}
) {
    // Collection follows the lifecycle, so updates pause while the owner is below STARTED. A newer
    // state changes the MIME type used at the next launch.
    val state by uiState.collectAsStateWithLifecycle()
    // A null result means the user backed out without picking, so onFileSelected runs only with a
    // real Uri. The contract is remembered so it keeps one instance across recompositions.
    val launcher = rememberLauncherForActivityResult(
        contract = remember { ActivityResultContracts.GetContent() },
        onResult = { uri ->
            uri?.let(onFileSelected)
        }
    )
    // Each click launches the picker with the MIME type from the latest collected state.
    BaseSelect(
        rememberStringTranslationRequestExt(state.selectedFileName),
        Modifier.fillMaxWidth(),
        true,
        { launcher.launch(state.mimeType) },
        title = state.title,
        description = state.description,
        icon = state.icon,
    )
}

@Preview
@Composable
fun FilePickerWidgetPreview() {
    // The wildcard MIME type lets the picker offer files of any type.
    FilePickerWidget(
        uiState = MutableStateFlow(
            FilePickerViewModel.UiState(
                title = FormsTheme.FormsText(text = previewTranslationRequest("Title")),
                description = FormsTheme.FormsText(text = previewTranslationRequest("Description")),
                icon = previewAssetRequest(id = R.drawable.image_file),
                mimeType = "*/*",
                selectedFileName = previewTranslationRequest("Selected file name")
            )
        )
    )
}
