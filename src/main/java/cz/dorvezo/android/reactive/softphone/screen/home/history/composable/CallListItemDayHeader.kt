/*
 * Renders a section header row for the call history list, with a single-line title on the left and
 * an optional subtitle on the right. Both texts come from the section decoration's translation
 * requests and are turned into strings through rememberStringTranslationRequestExt. Two previews
 * render the header with and without a subtitle, once for each setup that PreviewLightDark
 * supplies.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel.CallHistoryDecorator

/**
 * The caller's modifier comes first in the chain, so its constraints apply outside the surface
 * background and the padding.
 */
@Composable
internal fun CallListItemDayHeader(
    decoration: CallHistoryDecorator.CallHistorySectionDecoration,
    modifier: Modifier = Modifier,
) {
    // The top padding of 24dp is larger than the bottom padding of 8dp, so the header sits closer
    // to the rows below it than to the content above.
    Row(
        modifier = modifier
            .background(color = AcroTheme.colors.surface)
            .padding(horizontal = 16.dp)
            .padding(top = 24.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title the width left after the subtitle is measured, so a long
        // title is cut to one ellipsized line while the subtitle keeps its full width.
        Text(
            text = decoration.title.rememberStringTranslationRequestExt(),
            modifier = Modifier.weight(1f),
            color = AcroTheme.colors.onBackground,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall,
        )
        // When subtitle is null, only the title is drawn.
        decoration.subtitle?.let {
            Text(
                text = it.rememberStringTranslationRequestExt(),
                color = AcroTheme.colors.onBackground,
                style = MaterialTheme.typography.bodyMedium
            )
        }

    }
}

@Composable
private fun CallListItemTodayDayHeaderPreview(
    @PreviewParameter(provider = PreviewLightDark::class) previewSetup: (PreviewSetup) -> Unit,
) {
    // Previews a header with both a title and a subtitle.
    preview(previewSetup) { CallListItemDayHeader(CallHistoryDecorator.CallHistorySectionDecoration(title = previewTranslationRequest("today"), subtitle = previewTranslationRequest("01:23"))) }
}

@Composable
private fun CallListItemDateDayHeaderPreview(
    @PreviewParameter(provider = PreviewLightDark::class) previewSetup: (PreviewSetup) -> Unit,
) {
    // Previews a header with no subtitle, which exercises the null branch.
    preview(previewSetup) { CallListItemDayHeader(CallHistoryDecorator.CallHistorySectionDecoration(title = previewTranslationRequest("18 June 2025"))) }
}
