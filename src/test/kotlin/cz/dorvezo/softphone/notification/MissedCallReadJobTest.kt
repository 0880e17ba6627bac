package cz.dorvezo.softphone.notification

import androidx.core.app.NotificationCompat
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Tapping a missed call's notification opens Home asking it to mark the missed calls read: the missed-calls group is
 * cleared (its summary cancelled), also when the provisioned tabs have no history tab that would read them.
 */
@RunWith(RobolectricTestRunner::class)
class MissedCallReadJobTest {
    @Test
    fun missedCallNotificationTapReadsTheMissedCalls() {
        CallScreens.openKeypad()
        val call = EngineCalls.incoming("sip:300@sip.example.org", accountId = EngineAccounts.ids().first(), displayName = "Bob")
        HomeScreens.idle()
        EngineCalls.remoteHangup(call)
        HomeScreens.idle()
        fun missed() = CallScreens.notifications().filter { it.group?.endsWith("MISSING_CALLS_GROUP") == true }
        val tap = shadowOf(missed().first().contentIntent).savedIntent

        Robolectric.buildActivity(GuiScreenActivity::class.java, tap).setup()
        HomeScreens.idle()

        // The group's summary goes (the system takes the group's entries with it).
        assertEquals(listOf(false), missed().map { NotificationCompat.isGroupSummary(it) })
    }
}
