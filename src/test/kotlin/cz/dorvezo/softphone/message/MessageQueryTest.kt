/*
 * Works against the engine's event store directly, through Instance.Events, EngineEvents and
 * MessageUtil, and uses MessageModel for paging. Each test makes its own conversation with a party
 * URI made unique by System.nanoTime, so tests do not see each other's messages. The results of
 * posting and receiving show up only after the main looper is idled, so the tests idle before
 * reading them. outgoing builds an unsent message to a stream's first party, which each test then
 * posts or saves as a draft.
 */
package cz.dorvezo.softphone.message

import android.os.Looper
import cz.dorvezo.ali.Xml
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.history.EventQuery
import cz.dorvezo.libsoftphone.event.history.StreamQuery
import cz.dorvezo.libsoftphone.support.Listeners
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Messages in the engine's event store as the messaging code reads them: received ones reach the new-message
 * listeners and stay unread until their conversation is seen; a posted one goes from sending to sent only through a
 * registered account (else to failed); the conversation window pages its history from the newest back; drafts are
 * kept per conversation apart from its messages.
 */
@RunWith(RobolectricTestRunner::class)
class MessageQueryTest {
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun stream(name: String): EventStream =
        EventStream.getSingle(StreamParty("sip:$name.${System.nanoTime()}@example.org"), true)!!

    private fun outgoing(stream: EventStream, body: String) = MessageEvent().apply {
        setStream(stream)
        addRemoteUser(stream.getStreamParty(0).toRemoteUser())
        direction = 2
        setBody(body)
    }

    @Test
    fun receivedMessagesAreUnreadUntilTheConversationIsSeen() {
        val uri = "sip:erin.${System.nanoTime()}@example.org"
        val received = mutableListOf<String?>()
        val previous = Instance.getObserver()
        Instance.setObserver(object : Listeners() {}.apply { register(Listeners.OnNewMessage { received += it.body }) })
        // The previous observer is restored in finally, so a failure here cannot leave the test
        // listener installed for later tests.
        try {
            EngineEvents.receive(uri, "first")
            idle()
            EngineEvents.receive(uri, "second")
            idle()
        } finally {
            Instance.setObserver(previous)
        }
        assertEquals(listOf("first", "second"), received)
        val stream = EventStream.getSingle(StreamParty(uri), false)!!
        assertEquals(2, stream.unreadCount)
        // The unread list comes newest first, the reverse of the order the messages arrived in.
        assertEquals(listOf("second", "first"), MessageUtil.getUnreadMessagesCount(stream.key).unreadMessageList.map { it.body })

        stream.setLastSeenNow()
        // setLastSeenNow changes this object; save stores it, and loading a fresh copy checks the
        // stored state instead of the object in hand.
        stream.save()
        assertEquals(0, EventStream.load(stream.key)!!.unreadCount)
        assertTrue(MessageUtil.getUnreadMessagesCount(stream.key).unreadMessageList.isEmpty())
        // Conversations are listed apart from the call history stream.
        val conversations = Instance.Events.fetch(StreamQuery().apply {
            withoutStreamKeys = arrayOf(StreamQuery.legacyCallHistoryStreamKey())
        }).streams.map { it.key }
        assertTrue(stream.key in conversations)
        assertFalse(StreamQuery.legacyCallHistoryStreamKey() in conversations)
    }

    @Test
    fun aPostedMessageIsSentOnlyThroughARegisteredAccount() {
        val conversation = stream("frank")
        val unregistered = outgoing(conversation, "hello")
        // A return of 0 only means the message was accepted; its result still changes afterwards,
        // so it is checked before and after idling.
        assertEquals(0, Instance.Events.post(unregistered))
        assertEquals(2, unregistered.result) // sending
        idle()
        assertEquals(4, unregistered.result) // failed

        // A new account is added with only a username and forced to registered, so the second
        // message is bound to an account known to be registered.
        val account = EngineAccounts.add(Xml.toXml("account", mapOf("username" to "grace")))
        EngineAccounts.setRegistrationState(account, RegistrationState.Registered)
        val registered = outgoing(conversation, "hello again").apply { setAccount(account) }
        assertEquals(0, Instance.Events.post(registered))
        idle()
        assertEquals(8, registered.result) // sent
        assertEquals(8, MessageUtil.getMessageEventById(registered.eventId)!!.result)
    }

    @Test
    fun theConversationWindowPagesFromTheNewestBack() {
        val conversation = stream("heidi")
        // Idling after each post lets it finish before the next one starts, so the store holds m1
        // to m30 in that order.
        for (i in 1..30) {
            Instance.Events.post(outgoing(conversation, "m$i"))
            idle()
        }
        val model = MessageModel(EventStream.load(conversation.key), null)
        model.reloadEvents()
        assertEquals(30, model.count)
        // Oldest first in the window; reading the oldest pages the older ones in.
        assertEquals("m30", model.getItem(29).body)
        assertEquals("m1", model.getItem(0).body)
        assertEquals("m2", model.getItem(1).body)
    }

    @Test
    fun draftsAreKeptPerConversationApartFromItsMessages() {
        val conversation = stream("ivan")
        Instance.Events.post(outgoing(conversation, "sent"))
        Instance.Events.saveDraft(outgoing(conversation, "draft"))
        idle()
        // The query asks only for visible message events of this conversation; the draft is not
        // among them, which shows drafts are kept apart from messages.
        val visible = EventQuery().apply { streamKey = conversation.key; hidden = false; eventType = MessageEvent::class.java }
        assertEquals(listOf("sent"), Instance.Events.fetch(visible).events.map { (it as MessageEvent).body })
        assertEquals("draft", (Instance.Events.fetchDraft(conversation.key) as MessageEvent).body)
        assertTrue(Instance.Events.fetchAllDrafts().events.any { it.streamKey == conversation.key })
        // After removeDraft, fetchDraft returns null rather than an empty message.
        Instance.Events.removeDraft(conversation.key)
        assertNull(Instance.Events.fetchDraft(conversation.key))
    }
}
