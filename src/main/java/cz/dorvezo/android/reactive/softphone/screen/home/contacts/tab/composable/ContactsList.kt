/*
 * Renders a paged contact list with section headers drawn on top of it. ContactsList puts the
 * paged rows in a LazyColumn and wraps each row in ItemDecoration. rememberIsFooter decides
 * whether the divider under a row spans the full width, which happens at the last index of a
 * section, or is inset. A LazyListDecorator reads the same LazyListState, maps visible item
 * indexes to the section that contains them, and draws a StickyHeader for that section. Section
 * indexes must match positions in the paging snapshot, or headers and full-width dividers land on
 * the wrong rows.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.items
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.decorator.LazyListDecorator
import cz.dorvezo.android.reactive.softphone.compose.decorator.StickyHeader
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroDivider
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data.ContactItem
import cz.dorvezo.android.routes.ContactSource

import kotlinx.coroutines.flow.flowOf

/**
 * The state is shared by the LazyColumn and the decorator, so a caller passing its own
 * LazyListState also drives the header placement.
 */
@Composable
fun ContactsList(
    contacts: LazyPagingItems<ContactItem>,
    sections: Set<ContactsRepository.ContactSection>,
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    values: PaddingValues = PaddingValues(0.dp),
    onItemClick: (ContactItem) -> Unit,
) {
    Box(modifier = modifier.fillMaxWidth()) {
        LazyColumn(
            state = state,
            contentPadding = values,
        ) {
            // Rows are keyed by id, so ids must be unique within the list. An item that is still
            // null is a placeholder that has not loaded yet, and it renders nothing.
            items(contacts, key = { it.id }) { item ->
                item ?: return@items
                // For example, if a section covers indexes 0..2, only the row at snapshot index 2
                // gets a full-width divider.
                val isFooter = contacts.rememberIsFooter(item, sections)
                ItemDecoration(isFooter) {
                    ContactsListItemContent(
                        item = item,
                        modifier = Modifier.fillMaxWidth().clickable { onItemClick(item) },
                    )
                }
            }
        }
        // firstOrNull returns null when no section covers the index, as in the preview with an
        // empty set.
        LazyListDecorator(state, decoration = { itemInfo -> sections.firstOrNull { it.indexes.contains(itemInfo.index) } }) {
            StickyHeader {
                ContactsSectionHeader(section = decoration)
            }
        }
    }
}

/**
 * The content is indented 56dp with 4dp above and below. The divider under it starts at 80dp
 * unless fullWidth is set, which marks the end of a section.
 */
@Composable
private fun ItemDecoration(fullWidth: Boolean, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Column(modifier = modifier) {
        Box(modifier = Modifier.padding(start = 56.dp, top = 4.dp, bottom = 4.dp)) { content() }
        AcroDivider(modifier = Modifier.padding(start = if (fullWidth) 0.dp else 80.dp))
    }
}

@Composable
fun LazyPagingItems<ContactItem>.rememberIsFooter(
    item: ContactItem,
    sections: Set<ContactsRepository.ContactSection>,
): Boolean = remember(item, sections, itemSnapshotList) {
    // indexOf compares by equality and returns -1 when the item is not in the current snapshot,
    // which yields false.
    val index = itemSnapshotList.indexOf(item)

    index >= 0 && sections.any { it.indexes.last == index }
}


// region Preview
@Composable
private fun ContactsSourceListViewPreview(
    @PreviewParameter(PreviewLightDark::class) content: (PreviewSetup) -> Unit,
) = preview(content) {
    // Five items with no sections, so no row is a footer and every divider is inset 80dp.
    ContactsList(values = PaddingValues(100.dp), contacts = flowOf(
        PagingData.from(listOf(
            ContactItem(
                id = "0",
                source = ContactSource.Type.AddressBook,
                displayName = "Jonas Sample",
                phoneNumber = null,
                avatar = null,
                blf = null,
            ),
            ContactItem(
                id = "1",
                source = ContactSource.Type.AddressBook,
                displayName = "Arthur Morgan",
                phoneNumber = null,
                avatar = null,
                blf = null,
            ),
            ContactItem(
                id = "2",
                source = ContactSource.Type.AddressBook,
                displayName = "Dutch van der Linde",
                phoneNumber = null,
                avatar = null,
                blf = null,
            ),
            ContactItem(
                id = "3",
                source = ContactSource.Type.AddressBook,
                displayName = "Hosea Matthews",
                phoneNumber = null,
                avatar = null,
                blf = null,
            ),
            ContactItem(
                id = "4",
                source = ContactSource.Type.AddressBook,
                displayName = "John Marston",
                phoneNumber = null,
                avatar = null,
                blf = null,
            ),
        )),
    ).collectAsLazyPagingItems(), sections = emptySet(), onItemClick = {})
}
// endregion Preview
