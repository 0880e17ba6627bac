package cz.dorvezo.android.reactive.softphone.compose.widgets.shimmer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroDivider

private val CIRCLE_SHIMMER_SIZE = 40.dp
private val TITLE_SHIMMER_HEIGHT = 16.dp
private val SUBTITLE_SHIMMER_HEIGHT = 12.dp

/**
 * Base list row shimmer (skeleton) placeholder.
 *
 * Mimics a typical list row: a circle placeholder on the left and two text-line
 * placeholders (title + subtitle) to its right.
 *
 * @param titleFraction Relative width of the title placeholder.
 * @param subtitleFraction Relative width of the subtitle placeholder.
 * @param showDivider Whether to show the separator divider below the row.
 * @param isLastRow If true, the divider spans the full width (no left padding).
 */
@Composable
fun ShimmerBaseListRow(
    titleFraction: Float = 0.6f,
    subtitleFraction: Float = 0.4f,
    showDivider: Boolean = true,
    isLastRow: Boolean = false,
) {
    Column {
        Spacer(modifier = Modifier.height(8.dp))

        Row(verticalAlignment = Alignment.Top) {
            // Start padding
            Spacer(modifier = Modifier.width(16.dp))

            // Leading visual placeholder circle
            CircleShimmerBox(size = CIRCLE_SHIMMER_SIZE)

            Spacer(modifier = Modifier.width(16.dp))

            // The text stack is 4 + 16 + 4 + 12 = 36.dp tall, shorter than the 40.dp circle, so
            // the circle sets the row height: 8 + 40 + 8 = 56.dp before the divider.
            Column {
                // Small top offset before the text placeholders
                Spacer(modifier = Modifier.height(4.dp))
                ShimmerBox(
                    TITLE_SHIMMER_HEIGHT,
                    titleFraction
                )
                Spacer(modifier = Modifier.height(4.dp))
                ShimmerBox(
                    SUBTITLE_SHIMMER_HEIGHT,
                    subtitleFraction
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        if (showDivider) {
            // 56.dp equals the 16.dp start spacer plus the 40.dp circle, so the divider starts at
            // the circle's right edge; change it if either of those changes.
            AcroDivider(
                modifier = Modifier.padding(start = if (isLastRow) 0.dp else 56.dp)
            )
        }
    }
}

/**
 * Composes a vertical stack of shimmer list rows to represent a list of loading items.
 *
 * @param count Number of placeholder rows to show.
 */
@Composable
fun ShimmerBaseLoadingList(
    count: Int = 5,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // A count of zero or less draws no rows. Otherwise only the row at index count - 1 gets
        // the full-width divider; with the default 5, that is index 4.
        repeat(count) { index ->
            ShimmerBaseListRow(isLastRow = index == count - 1)
        }
    }
}

@Preview
@Composable
private fun ShimmerBaseListRowPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) {
    setup.preview {
        ShimmerBaseListRow()
    }
}

@Preview
@Composable
private fun ShimmerBaseLoadingListPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) {
    setup.preview {
        ShimmerBaseLoadingList()
    }
}
