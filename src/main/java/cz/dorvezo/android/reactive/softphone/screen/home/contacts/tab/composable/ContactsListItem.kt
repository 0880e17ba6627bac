/*
 * Renders one contact row by turning the item's optional BLF flow into a current state value and
 * its optional avatar into an image request. It then passes the name, modifier, avatar request and
 * state to ContactInfoRow, and a preview shows it with a sample contact.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data.ContactItem

@Composable
fun ContactsListItemContent(
    item: ContactItem,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED; an item without a BLF flow yields
    // null here, so null is passed on as the state.
    val blfState = item.blf?.collectAsStateWithLifecycle()?.value
    ContactInfoRow(item.displayName, modifier, item.avatar?.rememberImageImageRequestExt(), blfState)
}

/**
 * Shown once for each setup value that PreviewLightDark supplies, using the default single sample
 * contact.
 */
@Composable
private fun ContactsListItemPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit
) = setup.preview {
    ContactsListItemContent(ContactsPreviewUtils.getContactItem())
}
