/*
 * Gets one paging source from the contacts mock's address-book query and compares its pages with
 * the full list that the same query returns through asList. Pages are loaded by calling the source
 * directly. Keys are absolute item offsets, a refresh or prepend is cut at the ends of the list,
 * and getRefreshKey turns an anchor into a key for the next refresh.
 */
package cz.dorvezo.android.paging.source

import androidx.paging.PagingConfig
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactInfo
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository.ContactsFilter
import cz.dorvezo.android.reactive.softphone.repository.mock.ContactsRepositoryMock
import cz.dorvezo.android.routes.ContactSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The paging source the Compose contacts lists get from the contacts repository (the mock DomainSelectorCloudModule
 * binds), as the contacts tab asks for it: the address book's contacts.
 */
@RunWith(RobolectricTestRunner::class)
class LimitOffsetPagingSourceTest {
    private val query = ContactsRepositoryMock().getContacts(ContactsFilter(ContactSource.Type.AddressBook))
    private val all = runBlocking { query.asList() }
    /**
     * The factory is invoked once, and every test here uses this one source.
     */
    private val source = query.asPagingSourceFactory()()

    private fun load(params: LoadParams<Int>) = runBlocking { source.load(params) as LoadResult.Page<Int, ContactInfo> }

    @Test
    fun appendingFromTheFirstPageGivesEveryContactOnceInOrder() {
        // A null key starts at offset 0. The itemsAfter check needs the mock to hold more than 30
        // contacts.
        var page = load(LoadParams.Refresh(null, 30, false))
        assertEquals(all.size - 30, page.itemsAfter)
        val shown = page.data.toMutableList()
        // Appends of 25 follow nextKey until it is null. Concatenated, the pages must give the
        // whole list with no gap or repeat.
        while (page.nextKey != null) {
            page = load(LoadParams.Append(page.nextKey!!, 25, false))
            shown += page.data
        }
        assertEquals(all.map { it.id }, shown.map { it.id })
        assertEquals(0, page.itemsAfter)
    }

    @Test
    fun aKeyPastTheEndShowsTheLastPageAndAPrependNearTheStartOnlyTheGap() {
        // A key 20 past the end is pulled back so that a full page of 10 ends at the last item.
        // With N contacts the page starts at N − 10, which is also prevKey.
        val last = load(LoadParams.Refresh(all.size + 20, 10, false))
        assertEquals(all.takeLast(10).map { it.id }, last.data.map { it.id })
        assertEquals(all.size - 10, last.prevKey)
        assertNull(last.nextKey)

        // A prepend from offset 4 returns only the 4 items before it, not 10, and there is no
        // earlier key.
        val head = load(LoadParams.Prepend(4, 10, false))
        assertEquals(all.take(4).map { it.id }, head.data.map { it.id })
        assertNull(head.prevKey)
    }

    @Test
    fun aRefreshAfterScrollingCentresOnTheAbsolutePositionOfTheAnchor() {
        // Without placeholders the anchor counts from the first loaded item, which lies 40 rows in.
        val page = load(LoadParams.Refresh(40, 30, false))
        // The arguments are the loaded pages, anchor position 10, the config and 0 leading
        // placeholders.
        val state = PagingState(listOf(page), 10, PagingConfig(pageSize = 10, enablePlaceholders = false, initialLoadSize = 30), 0)
        // Worked number: the anchor at 10 is absolute offset 40 + 10 = 50. Subtracting half of the
        // 30-item initial load gives key 35, so the refresh covers 35 to 64 around the anchor.
        assertEquals(40 + 10 - 15, source.getRefreshKey(state))
    }
}
