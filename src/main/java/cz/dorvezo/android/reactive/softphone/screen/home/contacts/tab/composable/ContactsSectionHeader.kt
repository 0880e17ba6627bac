/*
 * Draws the header of a section in the contacts list as a single line of text taken from the
 * section's title. Text that is too long is cut off with an ellipsis. The padding is always added
 * on top of whatever modifier the caller passes. The preview shows the header for a section titled
 * "A" in both light and dark setups.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository

@Composable
fun ContactsSectionHeader(
    section: ContactsRepository.ContactSection,
    modifier: Modifier = Modifier
) {
    Text(
        text = section.title,
        style = MaterialTheme.typography.titleMedium,
        color = AcroTheme.colors.onSurface,
        modifier = modifier.padding(horizontal = 20.dp, vertical = 16.dp),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

@Preview
@Composable
fun ContactsSectionHeaderPreview(@PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit) = preview(setup) {
    // The header reads only the title, so the range argument has no effect on what is shown.
    ContactsSectionHeader(ContactsRepository.ContactSection("A", 0..0))
}
