/*
 * Wires a MessageSender to the engine by installing an observer that passes every OnEventsChanged
 * to sender.onEventsChanged, and restores the previous observer afterwards. Four sends then go to
 * a fresh account and stream, and each listener callback is logged as a string in outcomes, in the
 * order it arrives. The first message is posted while the account is unregistered. The account is
 * registered before the last send, so only that one ends as sent.
 */
package cz.dorvezo.softphone.message.handler

import android.os.Looper
import cz.dorvezo.ali.Xml
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.history.EventQuery
import cz.dorvezo.libsoftphone.support.Listeners
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The sender's rules: nothing to say posts nothing; an unknown conversation fails at once with no event; a posted
 * message is reported enqueued and then, as the engine's history changes, sent or failed by its account's state.
 */
@RunWith(RobolectricTestRunner::class)
class MessageSenderTest {
    /**
     * Holds the listener callbacks in arrival order; the final assertion compares this whole
     * sequence.
     */
    private val outcomes = mutableListOf<String>()
    private val listener = object : MessageHandler.OnMessageSendingListener {
        override fun onMessageEnqueued(messageId: String?, eventId: Long) { outcomes += "enqueued" }
        override fun onMessageSent(event: MessageEvent) { outcomes += "sent ${event.body}" }
        override fun onMessageSendFailed(streamKey: String?, eventId: Long, messageId: String?) {
            // An eventId of 0 is taken to mean that no history event was created for the send.
            outcomes += "failed ${if (eventId == 0L) "without event" else "event"}"
        }
    }

    @Test
    fun aMessageIsPostedOnlyWithTextToAKnownConversationAndItsOutcomeReported() {
        val sender = MessageSender()
        val previous = Instance.getObserver()
        Instance.setObserver(object : Listeners() {}.apply {
            register(Listeners.OnEventsChanged { events, streams -> sender.onEventsChanged(events, streams) })
        })
        val account = EngineAccounts.add(Xml.toXml("account", mapOf("username" to "dave")))
        // nanoTime gives a party no other test uses, so the fetch at the end sees only this test's
        // messages.
        val stream = EventStream.getSingle(StreamParty("sip:carol.${System.nanoTime()}@example.org"), true)!!
        try {
            // Empty text produces no callback at all, which is why the expected outcomes start
            // with the unknown-stream failure.
            sender.sendMessage("", stream.key, account, null, null, listener)
            sender.sendMessage("hi", "no-such-stream", account, null, null, listener)
            sender.sendMessage("first", stream.key, account, null, null, listener)
            idle()
            EngineAccounts.setRegistrationState(account, RegistrationState.Registered)
            // The surrounding spaces are dropped: both the sent callback and the stored body read
            // "second".
            sender.sendMessage("  second ", stream.key, account, null, null, listener)
            idle()
        } finally {
            Instance.setObserver(previous)
        }
        assertEquals(listOf("failed without event", "enqueued", "failed event", "enqueued", "sent second"), outcomes)
        val posted = Instance.Events.fetch(EventQuery().apply { streamKey = stream.key; eventType = MessageEvent::class.java })
        // The fetch lists the newest event first, so "second" comes before "first".
        assertEquals(listOf("second", "first"), posted.events.map { (it as MessageEvent).body })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}
