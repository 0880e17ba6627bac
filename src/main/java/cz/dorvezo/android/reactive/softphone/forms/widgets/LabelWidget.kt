/*
 * Draws a label form widget from a StateFlow of LabelViewModel.UiState: a card holding an optional
 * icon and title in one row, with an optional description below the card. Each of the three parts
 * appears only when its UiState field is non-null. A preview feeds the widget a fixed state.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroCard
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.LabelViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun LabelWidget(
    uiState: StateFlow<LabelViewModel.UiState>,
    onClick: (() -> Unit)? = null,
) {
    // Collection is tied to the lifecycle, and each new UiState emitted by the flow recomposes the
    // whole widget.
    val uiStateValue by uiState.collectAsStateWithLifecycle()

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The actionable(onClick) modifier is chained on the card only, so the description drawn
        // below the card sits outside it.
        AcroCard(
            modifier = Modifier.fillMaxWidth().actionable(onClick)
        ) {
            Row(
                modifier = Modifier.padding(10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon request is resolved through rememberImageImageRequestExt, and its
                // content description is the translated TextKey.icon string.
                uiStateValue.icon?.let {
                    FormsTheme.FormsIcon(
                        icon = it.rememberImageImageRequestExt(),
                        contentDescription = rememberString(TextKey.icon),
                        modifier = Modifier.padding(5.dp)
                    )
                }

                // When both icon and title are null the row is empty, but the card is still drawn
                // with its 10dp padding.
                uiStateValue.title?.let {
                    FormsTheme.Title(
                        text = it,
                        modifier = Modifier.padding(5.dp)
                    )
                }
            }
        }

        // The description sits outside the card, with a 20dp start inset against 5dp on the other
        // sides.
        uiStateValue.description?.let {
            FormsTheme.Description(
                description = it,
                modifier = Modifier.padding(start = 20.dp, end = 5.dp, top = 5.dp, bottom = 5.dp)
            )
        }
    }
}

@ComponentPreviewEn
@ComponentPreviewCs
@Composable
fun LabelWidgetPreview() {
    // The fixed state is wrapped in a MutableStateFlow because the widget takes a flow. No onClick
    // is passed, so the default null is used.
    LabelWidget(
        uiState = MutableStateFlow(
            LabelViewModel.UiState(
                title = FormsTheme.FormsText(previewTranslationRequest("Label title")),
                description = FormsTheme.FormsText(previewTranslationRequest("This is a description of the label widget.")),
                icon = previewAssetRequest()
            )
        )
    )
}
