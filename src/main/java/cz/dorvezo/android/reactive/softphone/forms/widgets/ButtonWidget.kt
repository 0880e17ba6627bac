/*
 * Renders a full-width card holding a themed button, with optional description text below it,
 * driven by a state flow of button UI state. The state is collected with lifecycle awareness, so
 * the widget recomposes when the flow emits. Title and icon are resolved inside composition, and
 * clicks are forwarded to the optional callback. A preview feeds a fixed state with sample text
 * and a sample asset.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroCard
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.ButtonViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun ButtonWidget(
    uiState: StateFlow<ButtonViewModel.UiState>,
    action: (() -> Unit)? = null,
) {
    // Collection stops while the lifecycle is below STARTED; on restart the StateFlow supplies its
    // latest value.
    val state by uiState.collectAsStateWithLifecycle()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AcroCard(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // A null title or icon is passed through as null, and with no action the click does
            // nothing.
            FormsTheme.FormsButton(
                text = state.title?.rememberString()?.text,
                icon = state.icon?.rememberImageImageRequestExt(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                onClick = {
                    action?.invoke()
                },
            )
        }
        // When the description is null it is omitted entirely, so no padded space is reserved.
        state.description?.let {
            FormsTheme.Description(
                description = it,
                modifier = Modifier.padding(start = 20.dp, top = 5.dp, end = 5.dp, bottom = 5.dp)
            )
        }
    }
}

@Composable
@Preview
fun ButtonWidgetPreview() {
    // No action is passed, so clicking the preview button does nothing.
    ButtonWidget(
        MutableStateFlow(
            ButtonViewModel.UiState(
                title = FormsTheme.FormsText(previewTranslationRequest("Title")),
                description = FormsTheme.FormsText(previewTranslationRequest("This is description")),
                icon = previewAssetRequest(),
            )
        )
    )
}
