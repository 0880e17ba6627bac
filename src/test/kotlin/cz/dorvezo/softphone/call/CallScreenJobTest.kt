package cz.dorvezo.softphone.call

import android.widget.TextView
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A number dialled on the keypad becomes an engine call, the call screen (the Call route) opens on it with the
 * remote party and the call's state, follows the state when the remote side answers, and the hang-up button ends the
 * call and closes the screen's task. (The app starts once per JVM, so the class has one test.)
 */
@RunWith(RobolectricTestRunner::class)
class CallScreenJobTest {
    @Test
    fun dialledCallShowsTheCallScreenUntilHungUp() {
        val (screen, task, call) = CallScreens.openCallScreen("200", answered = false).let { Triple(it.activity, it.task, it.call) }
        assertEquals(Call.State.Ringing, call.state)
        assertEquals("200", screen.findViewById<TextView>(R.id.name_field).text.toString())
        val ringingLabel = screen.findViewById<TextView>(R.id.call_state).text.toString()
        assertTrue(ringingLabel.isNotEmpty())

        EngineCalls.remoteAnswer(call.event)
        HomeScreens.idle()
        assertEquals(Call.State.Established, call.state)
        assertNotEquals(ringingLabel, screen.findViewById<TextView>(R.id.call_state).text.toString())

        CallScreens.hangUp(screen)
        assertEquals(Call.State.Terminated, call.state)
        assertNull(EngineCalls.find(call.event))
        assertTrue("the call screen's task was not closed", shadowOf(task).isFinishedAndRemoved)
    }
}
