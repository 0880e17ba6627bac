/*
 * Builds a RoomMediatorsDb from DatabaseRepositoryMock and turns the calls query of
 * ConversationsRepositoryMock into a RoomMediator for the missed or recorded filter. The tests
 * drive it with Refresh and Append loads. After each load the expected rows are recomputed from
 * the full call list: the calls between the loadState start and end keys, filtered as the adapter
 * filters, must equal the ids the adapter's own paging source reads back. JUnit builds a new
 * instance for each test, so each test starts with its own database and repository fields.
 */
package cz.dorvezo.android.paging.mediator.room

import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.android.paging.mediator.Mediator.LoadType
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository.Conversation
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository.ConversationFilter
import cz.dorvezo.android.reactive.softphone.repository.data.CallResult
import cz.dorvezo.android.reactive.softphone.repository.mock.ConversationsRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.DatabaseRepositoryMock
import cz.dorvezo.android.reactive.softphone.room.RoomMediatorsDb
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.CallHistoryEntity
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.MissedCallHistoryMediatorAdapter
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.RecordedCallHistoryMediatorAdapter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The call history's mediated filters: calls from the conversations repository are written into RoomMediatorsDb and
 * read back through the filter's DAO. Both repositories are the classes DomainSelectorCloudModule binds (the
 * conversations mock and the in-memory DatabaseRepository); the mediator is made as CallHistoryViewModel makes it.
 */
@RunWith(RobolectricTestRunner::class)
class RoomMediatorTest {
    private val db = DatabaseRepositoryMock(ApplicationProvider.getApplicationContext()).getDatabase(RoomMediatorsDb::class, true)
    private val repository = ConversationsRepositoryMock()
    private val callsFilter = ConversationFilter().withType(Conversation.Calls::class.java)
    /**
     * The whole call list, read once. The expected windows are index slices of it, so mediator
     * keys are treated as indexes into this list.
     */
    private val calls = repository.queryConversations(callsFilter).map { it as Conversation.Calls }

    /**
     * The cast fails the test if the factory returns anything other than a RoomMediator, whose
     * load and loadState the tests need.
     */
    private fun <E : RoomMediatorEntity> mediator(adapter: RoomMediatorAdapter<RoomMediatorsDb, Conversation, E, E>) =
        repository.getConversations(callsFilter).asPagingSourceFactory(adapter) as RoomMediator<*, *, *>

    /** The rows the filter's own DAO pages out of the database, by id. */
    private fun stored(adapter: RoomMediatorAdapter<*, *, *, *>): List<String> = runBlocking {
        // A single refresh of 10,000 reads every stored row in one page as long as the table holds
        // fewer rows than that. The cast fails on an error or an invalid result.
        val page = adapter.select().load(PagingSource.LoadParams.Refresh(null, 10_000, false)) as PagingSource.LoadResult.Page
        page.data.map { (it as CallHistoryEntity).id }
    }

    /**
     * The ids of the missed calls whose index lies in the range, in list order.
     */
    private fun missedIn(range: IntRange) = calls.slice(range).filter { it.lastCallResult == CallResult.Missed }.map { it.id }

    @Test
    fun missedRowsAreFetchedUntilEnoughAreStoredAndAppendGoesOnWhereTheWindowEnded() = runBlocking {
        val adapter = MissedCallHistoryMediatorAdapter(db)
        val mediator = mediator(adapter)

        // From key 0 nothing lies before; the 10 rows after it take as many fetches of calls as it needs to find 10 missed.
        mediator.load(LoadType.Refresh(20, 0))
        // endKey is how far into the call list the fetches reached. For example, if every third
        // call were missed (indexes 2, 5, …, 29), ten missed rows need an end of at least 30.
        val end = mediator.loadState.endKey
        assertEquals(0, mediator.loadState.startKey)
        assertEquals(missedIn(0 until end), stored(adapter))
        assertTrue(stored(adapter).size >= 10)

        // The equality below requires the rows stored by the refresh to remain alongside the newly
        // fetched ones.
        mediator.load(LoadType.Append(10))
        val next = mediator.loadState.endKey
        assertEquals(missedIn(0 until next), stored(adapter))
        // Either at least ten more missed rows were stored, or the fetches reached the end of the
        // call list with fewer left to find.
        assertTrue(stored(adapter).size >= missedIn(0 until end).size + 10 || next == calls.size)
    }

    @Test
    fun aKeyedRefreshClearsTheTableAndStoresTheMissedCallsAroundTheKey() = runBlocking {
        val adapter = MissedCallHistoryMediatorAdapter(db)
        val mediator = mediator(adapter)
        mediator.load(LoadType.Refresh(20, 0))

        // A key in the middle of the list leaves calls on both sides of it.
        val key = calls.size / 2
        // This refresh follows one from key 0. If start ends up above 0, the exact equality below
        // shows that the rows from the first window outside the new one were removed.
        mediator.load(LoadType.Refresh(20, key))
        // loadState destructures as total, start key and end key. total counts all calls, not only
        // the missed ones.
        val (total, start, end) = mediator.loadState
        assertEquals(calls.size, total)
        assertTrue("$start..$end around $key", start <= key && key <= end)
        assertEquals(missedIn(start until end), stored(adapter))
        // Each side of the key must hold at least ten missed calls, unless that side reached its
        // end of the list.
        assertTrue(missedIn(start until key).size >= 10 || start == 0)
        assertTrue(missedIn(key until end).size >= 10 || end == calls.size)
    }

    @Test
    fun theRecordedFilterListsOnlyCallsWithARecording() = runBlocking {
        val adapter = RecordedCallHistoryMediatorAdapter(db)
        val mediator = mediator(adapter)
        mediator.load(LoadType.Refresh(40, 0))

        val window = calls.subList(0, mediator.loadState.endKey)
        val recorded = window.filter { it.hasRecordings }.map { it.id }
        // The window must contain an unrecorded call; otherwise the equality below would hold
        // without the filter dropping anything.
        assertTrue(window.any { !it.hasRecordings })
        assertEquals(recorded, stored(adapter))
        // The adapter's count() must agree with the number of rows its paging source returns.
        assertEquals(recorded.size, adapter.count())
    }
}
