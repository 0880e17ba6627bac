/*
 * Supplies fixed sample contacts, letter section headers and paging data for previews. The
 * headers' index ranges point into the list from getContacts, so changing one means changing the
 * other. Each getter builds a new flow on every access instead of keeping one. Every sample item
 * carries a BLF state whose status is picked at random.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.runtime.Composable
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data.ContactItem
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.libsoftphone.data.TranslationRequest

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object ContactsPreviewUtils {

    /**
     * Ranges are inclusive list indices; for example, "S" covers 5..7, which are Sue, Sinatra and
     * Sigurd.
     */
    val headers: StateFlow<Set<ContactsRepository.ContactSection>> get() {
        return MutableStateFlow(
            setOf(
                ContactsRepository.ContactSection("A", 0..0),
                ContactsRepository.ContactSection("D", 1..2),
                ContactsRepository.ContactSection("E", 3..3),
                ContactsRepository.ContactSection("K", 4..4),
                ContactsRepository.ContactSection("S", 5..7),
                ContactsRepository.ContactSection("T", 8..8),
                ContactsRepository.ContactSection("Z", 9..9),
            )
        )
    }

    /**
     * Wraps the whole list in one static PagingData, so the preview gets every item at once and no
     * further pages load.
     */
    val contactsPagingFlow: MutableStateFlow<PagingData<ContactItem>> get() {
        return MutableStateFlow(PagingData.from(getContacts()))
    }

    @Composable
    fun getContactsLazyPaging(): LazyPagingItems<ContactItem> {
        // Collects a fresh flow from the getter on each call and must run inside composition.
        return contactsPagingFlow.collectAsLazyPagingItems()
    }

    /**
     * Ids match list positions, and names are grouped by first letter to fit the headers
     * ranges.
     */
    fun getContacts(): List<ContactItem> = listOf(
        getContactItem("0", "Alice"),
        getContactItem("1", "David"),
        getContactItem("2", "Doe"),
        getContactItem("3", "Eve"),
        getContactItem("4", "Karl"),
        getContactItem("5", "Sue"),
        getContactItem("6", "Sinatra"),
        getContactItem("7", "Sigurd"),
        getContactItem("8", "Tom"),
        getContactItem("9", "Zendaya")
    )

    /**
     * With its defaults it gives one "John Doe" item for single-row previews; because the status
     * is random, repeated renders can show different indicators.
     */
    fun getContactItem(
        id: String = "1",
        name: String = "John Doe"
    ) = ContactItem(
        id, ContactSource.Type.AddressBook, name, "123456789", null,
        MutableStateFlow(
            BlfIndicatorState(
                BlfIndicatorState.Status.entries.random(),
                TranslationRequest.raw("Idle")
            )
        )
    )


}
