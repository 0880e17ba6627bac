/*
 * Draws one header row of a person-detail list. A translated title sits on the left and fills the
 * leftover width, with a translated content value to its right. Both are limited to one line and
 * cut with an ellipsis. A private preview renders the row in light and dark setups with sample
 * values.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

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
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry
import cz.dorvezo.libsoftphone.data.TranslationRequest

@Composable
fun PersonDetailHeaderRowItem(
    item: PersonInfoEntry.Header,
) {
    // The row is padded by 24dp at the start, top and end but only 8dp at the bottom, and both
    // texts are centered vertically.
    Row(
        modifier =
            Modifier.padding(
                start = 24.dp,
                top = 24.dp,
                end = 24.dp,
                bottom = 8.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Row measures weighted children after unweighted ones. The content text therefore takes
        // its width first, and the title gets what remains and is ellipsized when both strings are
        // long.
        Text(
            text = rememberStringTranslationRequestExt(item.title),
            modifier = Modifier.weight(1f),
            color = AcroTheme.colors.onBackground,
            style = MaterialTheme.typography.titleSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // This text has no weight, so it takes its own width up to the space available and stays
        // at the end of the row.
        Text(
            text = rememberStringTranslationRequestExt(item.content),
            style = MaterialTheme.typography.bodyMedium,
            color = AcroTheme.colors.onBackground,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * The preview builds its Header from TranslationRequest.raw values, so it does not depend on any
 * loaded translations.
 */
@Composable
private fun PersonDetailHeaderRowItemPreview(
    @PreviewParameter(PreviewLightDark::class) previewSetup: (PreviewSetup) -> Unit,
) {
    preview(previewSetup) {
        PersonDetailHeaderRowItem(
            item =
                PersonInfoEntry.Header(
                    title = TranslationRequest.raw("First name"),
                    content = TranslationRequest.raw("John's PC"),
                ),
        )
    }
}
