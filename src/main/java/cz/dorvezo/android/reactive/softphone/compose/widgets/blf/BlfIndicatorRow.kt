/*
 * Draws one BLF status row: a small indicator followed by a one-line translated label. The row
 * hands its whole state to BlfIndicator and resolves the label's translation request during
 * composition before passing the text to Text. A private preview stacks one row for every status
 * value.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.blf

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt

/**
 * A row composable that displays a [BlfIndicator] next to the label of [blf].
 *
 *
 * For visual documentation check out [BlfIndicatorRowPreview].
 */
@Composable
fun BlfIndicatorRow(
    blf: BlfIndicatorState,
    modifier: Modifier = Modifier
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The indicator is always 10.dp; the caller's modifier is applied only to the enclosing
        // Row.
        BlfIndicator(
            state = blf,
            modifier = Modifier.size(10.dp)
        )
        // slightly move the label next to the circle, so it's not directly attached
        Spacer(modifier = Modifier.size(6.dp))

        // The label arrives as a TranslationRequest and is turned into display text here, so
        // callers never pass plain strings.
        val label = rememberStringTranslationRequestExt(blf.label)
        // One line with an ellipsis keeps long labels from wrapping, so every row has the same
        // height.
        Text(
            text = label,
            color = AcroTheme.colors.onBackground,
            style = MaterialTheme.typography.bodySmall,
            softWrap = false,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun BlfIndicatorRowPreview() {
    preview {
        // Builds one row per Status value, labelled with the enum name, so a newly added status
        // appears in the preview without changes here.
        BlfIndicatorState.Status.values().forEach { status ->
            BlfIndicatorRow(
                blf = BlfIndicatorState(
                    status = status,
                    label = status.name.previewTranslationRequest()
                )
            )
        }
    }
}
