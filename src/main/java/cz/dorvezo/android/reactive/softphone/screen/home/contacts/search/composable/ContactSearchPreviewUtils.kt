/*
 * Builds sample contact search data for previews: a four-row list in which content rows alternate
 * with dividers. The list is wrapped as PagingData and then as a StateFlow. Every property is a
 * getter, so each read creates new objects rather than returning a shared instance.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.composable

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.PagingData
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data.ContactSearchResult
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable.ContactsPreviewUtils
import kotlinx.coroutines.flow.MutableStateFlow

object ContactSearchPreviewUtils {

    private const val ID = "12345678"


    /**
     * Rows appear in this order: content, a divider with the 72.dp default padding, content, then
     * a divider with zero padding. Both content rows are equal.
     */
    val contactSearchList: List<ContactSearchResult>
        get() {
            return listOf(
                contact,
                getSeparator(),
                contact,
                getSeparator(0.dp),
            )
        }

    val contactSearchPagedData: PagingData<ContactSearchResult>
        get() = PagingData.from(contactSearchList)


    /**
     * Each read returns a new MutableStateFlow that holds a single fixed PagingData, so the paged
     * list never emits further pages.
     */
    val contactSearchPagedFlow
        get() = MutableStateFlow(contactSearchPagedData)


    val contactSearchHistory: List<String>
        get() = listOf("John","Doe","Jane")

    private val contact: ContactSearchResult.Content
        get() {
            return ContactSearchResult.Content(
                nameMatch = "John Doe",
                phoneNumberMatch = ID,
                contact = ContactsPreviewUtils.getContactItem()
            )
        }

    /**
     * Padding defaults to 72.dp for dividers between rows. The list passes 0.dp for the last
     * divider.
     */
    private fun getSeparator(padding: Dp = 72.dp) =
        ContactSearchResult.DividerItem(padding = padding)
}
