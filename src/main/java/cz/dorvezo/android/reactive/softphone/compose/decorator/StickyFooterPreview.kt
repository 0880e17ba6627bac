/*
 * Builds a private preview of a sticky footer for header decorations. It wraps a full-width,
 * padded green box in StickyFooter and centres the header decoration's content inside it.
 */
package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.softphone.compose.decorator.LazyListDecoratorPreviewUtil.PreviewItem

/**
 * The receiver accepts only header items, so decoration.content can be read for the label.
 */
@Composable
private fun DecorationScope<PreviewItem.Header>.StickyFooterPreview() =
    StickyFooter {
        // Padding comes after background, so the green also covers the 20 dp inset and the
        // coloured area is larger than the text.
        Box(
            Modifier
                .fillMaxWidth()
                .background(Color.Companion.Green)
                .padding(20.dp),
            contentAlignment = Alignment.Companion.TopStart
        ) {
            // The align modifier overrides the box's TopStart default for this child and centres
            // it on both axes.
            Text(
                // Text comes from the enclosing decorator scope, not the sticky footer's own scope
                text = this@StickyFooterPreview.decoration.content,
                modifier = Modifier.Companion.align(Alignment.Companion.Center),
                textAlign = TextAlign.Center
            )
        }
    }
