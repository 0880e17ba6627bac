/*
 * Fills the whole decorated item area with a green box at 25% opacity, giving a plain marker of
 * where each preview item's decoration lies.
 */
package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color

@Composable
internal fun DecorationScope<LazyListDecoratorPreviewUtil.PreviewItem>.ItemOverlayPreview() {
    Box(Modifier
        .fillMaxSize()
        .alpha(0.25f)
        .background(Color.Green)
    )
}
