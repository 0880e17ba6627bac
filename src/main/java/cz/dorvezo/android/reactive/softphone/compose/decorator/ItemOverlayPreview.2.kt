package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.compose.decorator.LazyListDecoratorPreviewUtil.PreviewItem

/**
 * The backdrop is an extension on DecorationScope<PreviewItem>, so it draws from this receiver.
 */
@Composable
private fun DecorationScope<PreviewItem>.ItemOverlayPreview() = ItemOverlay {
    ItemOverlayBackdrop()
}
