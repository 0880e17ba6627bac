/*
 * Builds a MessageModel over one received conversation and feeds its onEventsChanged callback by
 * hand with ChangedEvents ids. It idles the main looper after each call so the model's reload has
 * finished before its items are read. The callback passed to the model records each scroll hint
 * into told. A uri made unique per run keeps messages from other tests out of the conversation.
 */
package cz.dorvezo.softphone.message

import android.os.Looper
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The conversation window follows the engine's changes: a new message is added at the end (the screen is told to
 * scroll), a removed one leaves the window, and after tearDown changes are ignored.
 */
@RunWith(RobolectricTestRunner::class)
class MessageModelTest {
    /**
     * Advances the main looper by one second and runs the work posted within it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun changed(vararg ids: Long) = ChangedEvents().apply { eventIds = ids }

    @Test
    fun theWindowFollowsAddedAndRemovedMessages() {
        val uri = "sip:judy.${System.nanoTime()}@example.org"
        val first = EngineEvents.receive(uri, "one")
        idle()
        val told = mutableListOf<Boolean>()
        val model = MessageModel(EventStream.getSingle(StreamParty(uri), false), told::add)
        model.reloadEvents()

        val second = EngineEvents.receive(uri, "two")
        model.onEventsChanged(changed(second.eventId))
        idle()
        assertEquals(listOf("one", "two"), (0 until model.count).map { model.getItem(it).body })

        EngineEvents.remove(listOf(first.eventId))
        model.onEventsChanged(changed(first.eventId))
        idle()
        assertEquals(listOf("two"), (0 until model.count).map { model.getItem(it).body })
        // Three scroll hints were recorded, and only the last one, which came after the removal,
        // is false.
        assertEquals(listOf(true, true, false), told)

        model.tearDown()
        model.onEventsChanged(changed(EngineEvents.receive(uri, "three").eventId))
        idle()
        assertEquals(1, model.count)
    }
}
