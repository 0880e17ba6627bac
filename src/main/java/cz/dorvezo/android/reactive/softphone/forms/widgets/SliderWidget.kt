/*
 * Draws a form slider card from a stream of slider UI state and passes user drags to a callback,
 * plus a preview that uses fixed sample state. SliderWidget collects the StateFlow, so each new
 * UiState emission recomposes the card. The slider position is read from the state's value, so a
 * caller that wants the thumb to follow a drag must emit updated state after onValueChanged fires.
 * The title, icon and description are each drawn only when they are non-null.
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
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroCard
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroSlider
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme.FormsText
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.SliderViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The default onValueChanged is an empty lambda, so a caller that omits it gets a slider whose
 * drags are ignored.
 */
@Composable
fun SliderWidget(uiState: StateFlow<SliderViewModel.UiState>, onValueChanged: (Float) -> Unit = {}) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and it
    // resumes collecting when the lifecycle returns to STARTED.
    val uiStateValue by uiState.collectAsStateWithLifecycle()

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AcroCard(modifier = Modifier.fillMaxWidth()) {
            // Inside run, this is the non-null title, so the Title row is left out entirely when
            // the title is null.
            uiStateValue.title?.run {
                FormsTheme.Title(
                    text = this,
                    modifier = Modifier
                        .padding(start = 15.dp, top = 5.dp, end = 5.dp)
                )
            }
            Row(
                modifier = Modifier.padding(10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                uiStateValue.icon?.let {
                    FormsTheme.FormsIcon(
                        icon = rememberImageImageRequestExt(it),
                        contentDescription = rememberString(TextKey.icon),
                        modifier = Modifier.padding(5.dp),
                    )
                }
                // Value, steps and range are all passed straight from the state and are not
                // clamped here, so the state must keep value inside range.
                AcroSlider(
                    value = uiStateValue.value,
                    onValueChange = onValueChanged,
                    steps = uiStateValue.steps,
                    valueRange = uiStateValue.range,
                )
            }
        }
        uiStateValue.description?.run {
            FormsTheme.Description(
                description = this,
                modifier = Modifier
                    .padding(start = 20.dp, top = 5.dp, end = 5.dp, bottom = 5.dp)
            )
        }
    }
}

@Composable
fun SliderWidgetPreview() {
    // The sample state sits in a MutableStateFlow that is never updated, so the preview stays at
    // 0.5.
    val previewViewModel: StateFlow<SliderViewModel.UiState> = MutableStateFlow(
        SliderViewModel.UiState(
            title = FormsText(
                text = "Slider title".previewTranslationRequest()
            ),
            description = FormsText(
                text = "This is a description of the slider widget.".previewTranslationRequest()
            ),
            icon = null,
            range = 0f..1f,
            steps = 10,
            value = .5f
        )
    )
    // With no callback passed, the preview uses the empty default, so drags in the preview change
    // nothing.
    SliderWidget(previewViewModel)
}
