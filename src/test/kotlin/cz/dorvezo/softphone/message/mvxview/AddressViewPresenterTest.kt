package cz.dorvezo.softphone.message.mvxview

import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.startEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The recipient picker's stream lookup: the conversation whose other parties are exactly the picked recipients; none
 * for a set with someone more, or for no recipients.
 */
@RunWith(RobolectricTestRunner::class)
class AddressViewPresenterTest {
    @Test
    fun findsTheConversationOfExactlyThePickedRecipients() {
        startEngine()
        val bob = "sip:bob@acme.example.org"
        val stream = EngineEvents.load(EngineEvents.receive(bob, "hi", null).eventId)!!.streamKey

        val presenter = AddressViewPresenter()
        assertEquals(stream, presenter.loadUserStream(setOf(StreamParty(bob)))?.key)
        assertNull(presenter.loadUserStream(setOf(StreamParty(bob), StreamParty("sip:carol@acme.example.org"))))
        assertNull(presenter.loadUserStream(emptySet()))
    }
}
