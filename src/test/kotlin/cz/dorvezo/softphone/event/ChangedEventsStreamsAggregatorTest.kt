/*
 * Drives ChangedEventsStreamsAggregator in two ways: through the engine's observer, replaced for
 * the test by a Listeners object that forwards each OnEventsChanged report to onNewEvent, and
 * directly with hand-built batches. Each test collects what aggregates emits through
 * observeForever. It feeds changes, advances the main looper, then reads the collected batches, so
 * the count of emissions shows how many inputs were merged.
 */
package cz.dorvezo.softphone.event

import android.os.Looper
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.softphone.event.entity.ChangedEventsStreams
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The batch of event and stream changes the messaging code reads: the engine's reports of a received message merge
 * into one batch naming its stream; keys merge oldest-first without repeats, later key renames win, and a batch
 * flagged "many" stands for the whole lot.
 */
@RunWith(RobolectricTestRunner::class)
class ChangedEventsStreamsAggregatorTest {
    /**
     * Moves the main looper's clock on by one second and runs what is due. The tests call it after
     * feeding changes and before reading batches.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * By default a batch has no renames and is not flagged "many".
     */
    private fun changes(ids: LongArray, keys: Array<String>, renames: Map<String, String> = emptyMap(), many: Boolean = false) =
        ChangedEventsStreams(
            ChangedEvents().apply { eventIds = ids },
            ChangedStreams().apply { streamKeys = keys; streamKeyChanges = renames; this.many = many },
        )

    @Test
    fun theEnginesReportsOfAReceivedMessageMergeIntoOneBatch() {
        val aggregator = ChangedEventsStreamsAggregator()
        val batches = mutableListOf<ChangedEventsStreams>()
        aggregator.aggregates.observeForever { batches += it }
        // The nanoTime suffix makes the address unlikely to repeat, so the stream looked up below
        // is the one these two messages created.
        val uri = "sip:ivan.${System.nanoTime()}@example.org"
        // The engine's observer is saved here and restored in the finally block, so the forwarding
        // observer is removed even if receive throws.
        val previous = Instance.getObserver()
        Instance.setObserver(object : Listeners() {}.apply {
            register(Listeners.OnEventsChanged { events, streams -> aggregator.onNewEvent(ChangedEventsStreams(events, streams)) })
        })
        try {
            EngineEvents.receive(uri, "hello")
            EngineEvents.receive(uri, "again")
            // The idle runs before the original observer is restored.
            idle()
        } finally {
            Instance.setObserver(previous)
        }
        // The stream for the address must exist after the two receives, or the !! throws.
        val key = EventStream.getSingle(StreamParty(uri), false)!!.key
        // Two received messages give one emission, holding both event ids and a single stream key.
        assertEquals(1, batches.size)
        assertArrayEquals(arrayOf(key), batches[0].streams.streamKeys)
        assertEquals(2, batches[0].events.eventIds.size)
        assertTrue(batches[0].streams.streamKeyChanges!!.isEmpty())
    }

    @Test
    fun keysMergeOldestFirstAndAManyBatchStandsForAll() {
        val aggregator = ChangedEventsStreamsAggregator()
        val batches = mutableListOf<ChangedEventsStreams>()
        aggregator.aggregates.observeForever { batches += it }
        // Example: ids [1,2] and [2,3] merge to [1,2,3]; keys a,b and b,c merge to a,b,c; the
        // rename of "old" goes to "a", then to "c", and the later one wins.
        aggregator.onNewEvent(changes(longArrayOf(1, 2), arrayOf("a", "b"), mapOf("old" to "a")))
        aggregator.onNewEvent(changes(longArrayOf(2, 3), arrayOf("b", "c"), mapOf("old" to "c")))
        idle()
        assertArrayEquals(longArrayOf(1, 2, 3), batches.last().events.eventIds)
        assertArrayEquals(arrayOf("a", "b", "c"), batches.last().streams.streamKeys)
        assertEquals(mapOf("old" to "c"), batches.last().streams.streamKeyChanges)

        // A "many" batch with no ids and no keys.
        val many = changes(longArrayOf(), arrayOf(), many = true)
        aggregator.onNewEvent(changes(longArrayOf(4), arrayOf("d")))
        aggregator.onNewEvent(many)
        idle()
        // assertSame shows the emitted streams object is the "many" batch's own, so the "d" batch
        // fed just before it is not merged in.
        assertSame(many.streams, batches.last().streams)
        // Each idle produced one emission: the merged a/b/c batch, then the "many" one.
        assertEquals(2, batches.size)
    }
}
