/*
 * Each test records calls one second apart straight into the engine store and builds a model
 * narrowed by an address prefix. It then hands a ChangedEvents it built itself to onEventsChanged
 * and calls loadStreams to fetch the next page. The model is never registered as an observer.
 */
package cz.dorvezo.softphone.history.model

import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.Event
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The history list loads the engine's calls 50 at a time, the next page from the number already loaded; calls that
 * arrive live go on top and count as loaded, and calls removed live no longer count, so the next page neither repeats
 * nor skips a call.
 */
@RunWith(RobolectricTestRunner::class)
class EventHistoryModelTest {
    /**
     * An hour back, so every call, including the live one at +60 s, is in the past.
     */
    private val start = System.currentTimeMillis() - 3_600_000

    @Test
    fun loadMoreAfterALiveCallShowsEachCallOnce() {
        // 51 calls are one more than a page: paging50 down to paging1 fill it, and paging0 waits
        // for the next page.
        repeat(51) { call("sip:paging$it@example.org", start + it * 1000L) }
        val model = EventHistoryModel(object : CallLogModel.Listener {
            override fun onEventListChanged(fullReload: Boolean) {}
            override fun onLoadInProgress(inProgress: Boolean) {}
        })
        model.updateQueryString("paging")
        assertEquals(50, model.count)

        val live = call("sip:paging-live@example.org", start + 60_000L)
        model.onEventsChanged(ChangedEvents().apply { eventIds = longArrayOf(live) }, ChangedStreams())
        model.loadStreams()

        val shown = (0 until model.count).map { model.getNumber(it) }
        // The live call, at +60 s, is newer than paging50, at +50 s.
        assertEquals(listOf("sip:paging-live@example.org", "sip:paging50@example.org"), shown.take(2))
        // 50 + the live call + paging0 = 52, and a set of 52 means no call repeats.
        assertEquals(52, shown.size)
        assertEquals(52, shown.toSet().size)
    }

    @Test
    fun loadMoreAfterALiveRemovalSkipsNoCall() {
        // The first page holds removal51 down to removal2; removal1 and removal0 remain for the
        // next page.
        val ids = (0 until 52).map { call("sip:removal$it@example.org", start + it * 1000L) }
        val model = EventHistoryModel(object : CallLogModel.Listener {
            override fun onEventListChanged(fullReload: Boolean) {}
            override fun onLoadInProgress(inProgress: Boolean) {}
        })
        model.updateQueryString("removal")
        assertEquals(50, model.count)

        // The call is removed from the store first, then the model is told, as the engine would
        // report it.
        EngineEvents.remove(listOf(ids[10]))
        model.onEventsChanged(ChangedEvents().apply { eventIds = longArrayOf(ids[10]) }, ChangedStreams())
        model.loadStreams()

        val shown = (0 until model.count).map { model.getNumber(it) }
        assertEquals(listOf("sip:removal1@example.org", "sip:removal0@example.org"), shown.takeLast(2))
        // 52 calls minus the removed one leave 51 distinct calls, with none skipped.
        assertEquals(51, shown.toSet().size)
    }

    private fun call(uri: String, millis: Long): Long {
        val call = CallEvent().apply { direction = 2; addRemoteUser(StreamParty(uri).toRemoteUser()) }
        // The private timestamp field is set before recording, so the list order follows these
        // times.
        Event::class.java.getDeclaredField("timestamp").apply { isAccessible = true }.set(call, Timestamp.fromMilliseconds(millis))
        EngineEvents.record(call)
        return call.eventId
    }
}
