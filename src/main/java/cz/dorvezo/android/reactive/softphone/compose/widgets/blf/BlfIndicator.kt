/*
 * Draws a square status indicator: a filled circle whose color follows the state's status, with an
 * optional tinted icon in the middle. BlfIndicator adds a 1:1 aspect ratio to the caller's
 * modifier. It fills the inner circle with the color picked by rememberColor. It loads the icon
 * through the request-to-painter chain only when the state has an image.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.blf

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.libsoftphone.data.AssetRequest

@Composable
fun BlfIndicator(
    state: BlfIndicatorState,
    modifier: Modifier = Modifier,
    appearance: BlfIndicatorTheme.Appearance = BlfIndicatorTheme.appearance(),
) = Box(
    modifier = Modifier.then(modifier).aspectRatio(1f),
    contentAlignment = Alignment.Center
) {
    // The inner box fills the square, so the circle is the indicator's full size.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = state.status.rememberColor(appearance),
                shape = CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        // With no image, only the colored circle is drawn. The label is used as the icon's content
        // description, and the icon covers 60% of each side.
        state.image?.let { imageRequest: AssetRequest ->
            Image(
                painter = imageRequest.rememberImageImageRequestExt().rememberImagePainterFromDescriptorExt(),
                contentDescription = state.label.rememberStringTranslationRequestExt(),
                modifier = Modifier.fillMaxSize(0.6f),
                colorFilter = ColorFilter.tint(appearance.imageTint)
            )
        }
    }
}

/**
 * The color is cached per status and appearance, so a new appearance gives new colors.
 */
@Composable
private fun BlfIndicatorState.Status.rememberColor(appearance: BlfIndicatorTheme.Appearance): Color = remember(
    this,
    appearance
) {
    // The when has no else branch, so a new status needs its own branch here.
    when (this) {
        // DND and Error share the error color, so the two look the same.
        BlfIndicatorState.Status.DND -> appearance.colorError
        BlfIndicatorState.Status.Error -> appearance.colorError
        BlfIndicatorState.Status.Offline -> appearance.colorOffline
        BlfIndicatorState.Status.Online -> appearance.colorOnline
    }
}

@Preview(showBackground = true)
@Composable
fun BlfIndicatorPreview() = preview {
}
