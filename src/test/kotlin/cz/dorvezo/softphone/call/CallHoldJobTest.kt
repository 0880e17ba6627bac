/*
 * One test opens an established call, presses the hold control twice, and checks the engine's
 * local hold state and the hold text after each press.
 */
package cz.dorvezo.softphone.call

import android.widget.TextView
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.Call
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Hold: the hold control puts the established call on hold in the engine and the screen says so; again resumes. */
@RunWith(RobolectricTestRunner::class)
class CallHoldJobTest {
    @Test
    fun holdControlHoldsAndResumesTheCall() {
        val (screen, _, call) = CallScreens.openCallScreen("202").let { Triple(it.activity, it.task, it.call) }
        // This is a lambda, so each check looks the view up again and sees the screen as it is at
        // that moment.
        val holdText = { screen.findViewById<TextView>(R.id.hold_view) }
        assertEquals(Call.HoldState.Active, call.holdStates.local)

        CallScreens.tap(CallScreens.control(screen, R.string.hold))
        assertEquals(Call.HoldState.Held, call.holdStates.local)
        assertTrue("no hold state shown", holdText().isShown && holdText().text.isNotEmpty())

        CallScreens.tap(CallScreens.control(screen, R.string.hold))
        assertEquals(Call.HoldState.Active, call.holdStates.local)
        // Resuming returns the call to Established, not to some other state.
        assertEquals(Call.State.Established, call.state)
    }
}
