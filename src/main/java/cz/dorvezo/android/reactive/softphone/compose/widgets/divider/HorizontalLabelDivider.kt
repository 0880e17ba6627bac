/*
 * Lays out a one-line text label between two thin horizontal lines in a Row, with everything
 * vertically centered. The label keeps its natural width, and the two lines share the rest of the
 * row equally. Both lines come from one private RowScope helper, which gives them their weight.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.divider

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

@Composable
fun HorizontalLabelDivider(
    label: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This start inset and the matching end inset on the right line keep the layout symmetric.
        // With equal weights, the label stays centered.
        OrLabelDivider(Modifier.padding(start = 24.dp))
        // The Text has no weight, so the Row measures it first. A long label is cut to one line
        // with an ellipsis.
        Text(
            modifier = Modifier.padding(horizontal = 14.dp),
            text = label,
            color = AcroTheme.colors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall,
        )
        OrLabelDivider(Modifier.padding(end = 24.dp))
    }
}

/**
 * The RowScope receiver provides weight. Padding sits before the background, so the inset is not
 * drawn. For example, in a 300 dp row with a 100 dp label, each line gets 100 dp and draws 76 dp.
 */
@Composable
private fun RowScope.OrLabelDivider(
    modifier: Modifier,
) = Box(
    modifier = modifier
        .height(DividerDefaults.Thickness)
        .weight(1f)
        .background(AcroTheme.colors.onSurfaceVariant)
)

@PreviewLightDark
@Composable
private fun OrLabelPreview() = preview {
    HorizontalLabelDivider(
        label = "A label to divide",
    )
}
