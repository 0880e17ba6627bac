/*
 * Draws a horizontally centred row of small round dots, one per page, and highlights the dot whose
 * index equals selected; the preview renders three dots with the middle one highlighted.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

@Composable
fun PagerIndicator(
    count: Int,
    selected: Int,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // The range is empty when count is zero or negative, which leaves an empty row; a selected
        // value outside 0 until count highlights no dot.
        for (i in 0..<count) {
            // For example, count 3 and selected 1 colour only the second dot with onPrimary.
            val color = when (selected) {
                i -> AcroTheme.colors.onPrimary
                else -> AcroTheme.colors.onSurfaceVariant
            }
            // Padding comes before clip and size, so each dot is a 6dp circle with 2dp of
            // uncoloured space on each side, 10dp per dot.
            Box(
              Modifier
                  .padding(horizontal = 2.dp)
                  .clip(CircleShape)
                  .background(color = color)
                  .size(6.dp)
            )
        }
    }
}

@Preview
@Composable
fun PreviewPagerIndicator(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = scope.preview {
    PagerIndicator(3, 1)
}
