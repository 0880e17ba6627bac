/*
 * Models contact search list rows, each either a matched contact carrying name and phone-number
 * match text or a padded divider between rows.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data

import androidx.compose.ui.unit.Dp
import cz.dorvezo.android.reactive.softphone.compose.widgets.Divider
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data.ContactItem

sealed interface ContactSearchResult {
    /**
     * The id defaults to the wrapped contact's id unless passed explicitly.
     */
    data class Content(
        val nameMatch: CharSequence,
        val phoneNumberMatch: CharSequence,
        val contact: ContactItem,
        val id: String = contact.id,
    ): ContactSearchResult

    /**
     * Gets its Divider behaviour by delegating to a ListDivider built from the same padding.
     */
    data class DividerItem(
        override val padding: Dp,
    ): Divider by Divider.ListDivider(padding = padding), ContactSearchResult
}
