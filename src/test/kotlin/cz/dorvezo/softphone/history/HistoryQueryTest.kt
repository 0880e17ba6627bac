/*
 * Each test records calls through the engine (app posts, or the engine's own call path), then
 * idles the main looper so the queued work runs. It then builds an EventHistoryModel with a
 * listener that ignores both callbacks, so every check reads the model's state directly. A
 * per-test tag from System.nanoTime is put into every address and passed to updateQueryString, so
 * only that test's calls match even though the event store holds calls from other tests.
 */
package cz.dorvezo.softphone.history

import android.os.Looper
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.softphone.history.model.CallLogModel
import cz.dorvezo.softphone.history.model.EventHistoryModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The call history as the history list reads it from the engine's event store: calls the app posts and calls the
 * engine records are listed newest first, grouped by number, direction and day, narrowed by the search text and the
 * missed filter; deleting the history keeps calls with protected recordings unless everything goes; removing one is
 * reported to the engine observer's listeners and drops it from the list.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryQueryTest {
    private val listener = object : CallLogModel.Listener {
        override fun onEventListChanged(fullReload: Boolean) {}
        override fun onLoadInProgress(inProgress: Boolean) {}
    }

    /**
     * idleFor advances the paused main looper's clock by this many minutes and runs every task due
     * in that window, including delayed ones.
     */
    private fun idle(minutes: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes))

    /**
     * Posts a call event with the address as remote user, fails unless post returns 0, and idles
     * so the call is stored before the model reads; the event is returned so its eventId can be
     * checked later.
     */
    private fun outgoingCall(uri: String): CallEvent {
        val call = CallEvent().apply { direction = 2; addRemoteUser(StreamParty(uri).toRemoteUser()) }
        assertEquals(0, Instance.Events.post(call))
        idle()
        return call
    }

    @Test
    fun historyListsCallsNewestFirstGroupedAndFiltered() {
        val tag = "h" + System.nanoTime()
        val alice = "sip:alice.$tag@example.org"
        val bob = "sip:bob.$tag@example.org"
        outgoingCall(alice)
        outgoingCall(alice)
        // An incoming call hung up by the remote side before being answered, then recorded, gives
        // the missed call.
        val missed = EngineCalls.incoming(bob)
        EngineCalls.remoteHangup(missed)
        EngineEvents.record(missed)
        idle()

        val model = EventHistoryModel(listener)
        model.updateQueryString(tag)
        // Alice's two calls fold into one group and Bob's stands alone, so 2; Bob is first because
        // his call is newest.
        assertEquals(2, model.count)
        assertEquals(bob, model.getNumber(0))
        assertEquals(alice, model.getNumber(1))
        assertEquals(2, model.getHistoryGroup(1)!!.size)

        // Alice's calls were posted by the app, so only Bob's group passes the missed filter.
        model.onFilterChanged(1) // missed
        assertEquals(listOf(bob), (0 until model.count).map { model.getNumber(it) })
    }

    @Test
    fun deletingTheHistoryKeepsCallsWithProtectedRecordings() {
        val tag = "p" + System.nanoTime()
        outgoingCall("sip:olga.$tag@example.org")
        outgoingCall("sip:paul.$tag@example.org")
        val model = EventHistoryModel(listener)
        model.updateQueryString(tag)
        model.getHistoryGroup(0)!![0].setRecordingProtected(true)
        // The number is read before deleting because indexes shift once the other call goes.
        val kept = model.getNumber(0)

        model.deleteAllUnprotectedItems()
        idle()
        model.reloadAllEvents()
        assertEquals(listOf(kept), (0 until model.count).map { model.getNumber(it) })
        // At least one rather than exactly one, since the shared store can hold protected
        // recordings from other tests.
        assertTrue(HistoryUtil.getProtectedRecordingsInHistoryCount() >= 1)
        model.deleteAllItems()
        model.reloadAllEvents()
        assertEquals(0, model.count)
    }

    @Test
    fun aRemovedCallIsReportedAndLeavesTheList() {
        val tag = "r" + System.nanoTime()
        val call = outgoingCall("sip:carol.$tag@example.org")
        val model = EventHistoryModel(listener)
        model.updateQueryString(tag)
        assertEquals(1, model.count)

        val changes = mutableListOf<Pair<ChangedEvents, ChangedStreams>>()
        val previous = Instance.getObserver()
        // The observer is swapped for one that logs each change and forwards it to the model;
        // finally restores the previous one so later code sees the usual observer.
        Instance.setObserver(object : Listeners() {}.apply {
            register(Listeners.OnEventsChanged { events, streams -> changes += events to streams; model.onEventsChanged(events, streams) })
        })
        try {
            Instance.Events.remove(call)
            idle()
        } finally {
            Instance.setObserver(previous)
        }
        // Flattened over all notifications, the removal is reported as exactly this one event id.
        assertEquals(listOf(call.eventId), changes.flatMap { it.first.eventIds.toList() })
        assertTrue(changes.any { it.second.streamKeys!!.isNotEmpty() })
        assertEquals(0, model.count)
    }
}
