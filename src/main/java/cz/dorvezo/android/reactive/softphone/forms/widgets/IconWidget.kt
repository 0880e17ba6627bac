/*
 * Shows an optional icon image read from a view model's state flow, centred in a box, full width,
 * with rounded corners. The preview feeds it one fixed state so it renders without a live view
 * model.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorDpSizeExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.IconViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun IconWidget(uiState: StateFlow<IconViewModel.UiState>) {
    // The flow is collected only while the lifecycle is at least started, and each new state
    // recomposes the widget.
    val state by uiState.collectAsStateWithLifecycle()

    Box(contentAlignment = Alignment.Center) {
       // With a null icon the box stays empty, so nothing is drawn.
       state.icon?.let {
           // Padding comes before clip, so the 12 dp rounded corners sit inside the 8 dp margin.
           // The painter is built for a 300 by 400 dp size.
           Image(
               painter = rememberImageImageRequestExt(it).rememberImagePainterFromDescriptorDpSizeExt(
                   DpSize(300.dp, 400.dp)
               ),
               contentDescription = rememberString(TextKey.icon),
               modifier = Modifier
                   .fillMaxWidth()
                   .wrapContentHeight()
                   .padding(8.dp)
                   .clip(RoundedCornerShape(12.dp))
           )
       }
    }
}

@Composable
@Preview
fun IconWidgetPreview() {
    // A MutableStateFlow is used only as a StateFlow here, and it is never updated.
    IconWidget(MutableStateFlow(IconViewModel.UiState(icon = previewAssetRequest())))
}
