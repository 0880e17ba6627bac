/*
 * Renders a preview header through StickyHeader as a green, padded box that fills the available
 * height, with the header decoration's text centered inside.
 */
package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
internal fun DecorationScope<LazyListDecoratorPreviewUtil.PreviewItem.Header>.StickyHeaderPreview() {
    StickyHeader {
        // Padding comes after background in the chain, so the green fill also covers the 20 dp of
        // padding around the text.
        Box(Modifier
            .fillMaxHeight()
            .background(Color.Green)
            .padding(20.dp)
        ) {
            // The text comes from the decorator's scope, not from the sticky header's own scope
            Text(this@StickyHeaderPreview.decoration.content, modifier = Modifier.align(Alignment.Center), textAlign = TextAlign.Center)
        }
    }
}
