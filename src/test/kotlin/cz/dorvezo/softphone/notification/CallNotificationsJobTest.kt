package cz.dorvezo.softphone.notification

import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A call dialled on the keypad shows the ongoing call notification, whose hang-up action ends the call through
 * the app's notification receiver; an incoming call shows the ringing notification with a full-screen intent, whose
 * decline action rejects it. (The app starts once per JVM, so the class has one test.)
 */
@RunWith(RobolectricTestRunner::class)
class CallNotificationsJobTest {
    @Test
    fun callNotificationsShowAndTheirActionsEndTheCalls() {
        val activity = CallScreens.openKeypad()
        CallScreens.dial(activity, "200")
        val outgoing = EngineCalls.all.single { it.event.remoteUser?.transportUri == "200" }
        assertEquals(Call.State.Ringing, outgoing.state)
        val ongoing = CallScreens.notifications().single { it.actions?.isNotEmpty() == true }

        ongoing.actions.single().actionIntent.send()
        HomeScreens.idle()
        assertEquals(Call.State.Terminated, outgoing.state)
        assertTrue(EngineCalls.find(outgoing.event) == null)
        assertTrue(CallScreens.notifications().none { it.actions?.isNotEmpty() == true })

        val incoming = EngineCalls.incoming("sip:300@sip.example.org", displayName = "Bob")
        HomeScreens.idle()
        val ringing = CallScreens.notifications().single { it.fullScreenIntent != null }
        assertNotNull(ringing.fullScreenIntent)
        val decline = ringing.actions.single { shadowOf(it.actionIntent).savedIntent.action?.contains("DECLINE") == true }
        decline.actionIntent.send()
        HomeScreens.idle()
        assertEquals(Call.State.IncomingRejected, EngineCalls.find(incoming)?.state ?: Call.State.IncomingRejected)
        assertTrue(EngineCalls.all.none { it.event.eventId == incoming.eventId && !it.state.isTerminal })
        assertTrue(CallScreens.notifications().none { it.fullScreenIntent != null })
    }
}
