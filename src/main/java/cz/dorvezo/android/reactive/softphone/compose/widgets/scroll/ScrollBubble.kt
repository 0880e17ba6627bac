/*
 * Draws a square bubble sized, shaped, colored and shadowed from one appearance value, and centers
 * the caller's content inside it. The preview shows it holding a single letter.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.scroll

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview

@Composable
fun ScrollBubble(
    modifier: Modifier = Modifier,
    appearance: ScrollBubbleDefaults.Appearance = ScrollBubbleDefaults.appearance(),
    content: @Composable () -> Unit
) {

    // The height is applied before aspectRatio(1f), so the width follows it: the default 80.dp
    // gives an 80 by 80 bubble.
    Surface(
        modifier = modifier
            .height(appearance.bubbleSize)
            .aspectRatio(1f),
        shape = appearance.bubbleShape,
        color = appearance.bubbleColor,
        shadowElevation = appearance.bubbleElevation
    ) {
        // The Box centers the content within the square.
        Box(contentAlignment = Alignment.Center) {
            content()
        }
    }
}

/**
 * Runs for each setup supplied by PreviewLightDark, which is handed to preview together with a
 * sample bubble.
 */
@Composable
fun ScrollBubblePreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) = preview(scope) {
    ScrollBubble {
        Text("A")
    }
}
