/*
 * Shows a single-style text that shrinks its font until it fits the space it is given. The style
 * is held in Compose state, and each layout result is checked for width or height overflow. On
 * overflow, the font size drops and the new state recomposes the text, so layout and the check run
 * again. Drawing stays suppressed until a pass fits, so the user sees only the final size.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.text

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.isUnspecified
import cz.dorvezo.android.reactive.extensions.preview

@Composable
fun AutoScalableText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    color: Color = style.color,
) {
    // Starts as the caller's style and only ever shrinks; each write recomposes Text with the
    // smaller size, which causes a new layout and a new onTextLayout call.
    var scaledStyle by remember {
        mutableStateOf(
            style,
        )
    }

    // Text stays hidden until a layout pass fits without overflowing.
    var readyToDraw by remember {
        mutableStateOf(
            false,
        )
    }

    val fontSize = MaterialTheme.typography.bodyMedium.fontSize

    // Remembered per style and theme body size; the callback reads the delegated state on each
    // call, so it always scales from the latest size.
    val onTextLayout = remember(
        style,
        fontSize,
    ) {
        { textLayoutResult: TextLayoutResult ->
            if (textLayoutResult.didOverflowWidth || textLayoutResult.didOverflowHeight) {
                // Without an explicit font size there is nothing to scale, so start from bodyMedium.
                if (scaledStyle.fontSize.isUnspecified) {
                    // Example: a 20sp size becomes 19sp after one overflowing pass, then 18.05sp
                    // after the next, until a pass no longer overflows.
                    scaledStyle = scaledStyle.copy(
                        fontSize = fontSize,
                    )
                }
                // Shrink by 5% and let the next layout pass check again.
                scaledStyle =
                    scaledStyle.copy(
                        fontSize = scaledStyle.fontSize * 0.95f,
                    )
            } else {
                // This branch changes no size, so layout passes stop once the text fits.
                readyToDraw = true
            }
        }
    }

    Text(
        text = text,
        modifier =
            modifier.drawWithContent {
                // Overflowing intermediate passes are laid out but never painted.
                if (readyToDraw) {
                    drawContent()
                }
            },
        color = color,
        style = scaledStyle,
        onTextLayout = onTextLayout,
    )
}

/**
 * The three previews render the same phrase, one with titleLarge and two with bodyMedium.
 */
@androidx.compose.ui.tooling.preview.Preview(showBackground = true)
@Composable
private fun AutoScalableTextTitlePreview() {
    preview {
        AutoScalableText(
            text = "Hello scale me please",
            style = MaterialTheme.typography.titleLarge,
        )
    }
}

@androidx.compose.ui.tooling.preview.Preview(showBackground = true)
@Composable
private fun AutoScalableTextNoScalePreview() {
    preview {
        AutoScalableText(
            text = "Hello scale me please",
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@androidx.compose.ui.tooling.preview.Preview(showBackground = true)
@Composable
private fun AutoScalableTextBodyPreview() {
    preview {
        AutoScalableText(
            text = "Hello scale me please",
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
