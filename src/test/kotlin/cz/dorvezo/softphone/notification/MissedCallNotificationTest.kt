package cz.dorvezo.softphone.notification

import android.app.Notification
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * An incoming call on the account that the caller ends before it is answered is missed: the missed-calls group shows
 * its summary and an entry with the caller's name and a call-back action. (The engine gives every incoming call the
 * account it came in on; the notification code requires it.)
 */
@RunWith(RobolectricTestRunner::class)
class MissedCallNotificationTest {
    @Test
    fun missedCallShowsInTheMissedCallsGroup() {
        CallScreens.openKeypad()
        val call = EngineCalls.incoming("sip:300@sip.example.org", accountId = EngineAccounts.ids().first(), displayName = "Bob")
        HomeScreens.idle()
        EngineCalls.remoteHangup(call)
        HomeScreens.idle()

        val missed = CallScreens.notifications().filter { it.group?.endsWith("MISSING_CALLS_GROUP") == true }
        assertEquals(2, missed.size)
        val entry = missed.single { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "Bob" }
        assertEquals(HomeScreens.context.getString(R.string.call_back), entry.actions.first().title)
    }
}
