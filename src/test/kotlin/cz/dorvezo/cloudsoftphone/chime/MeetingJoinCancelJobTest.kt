package cz.dorvezo.cloudsoftphone.chime

import android.app.Application
import android.view.View
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.cloudsoftphone.chime.fragment.ModeratorPresenceRequiredFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch

/**
 * Cancelling a join: a room that needs a moderator refuses the user's join while none is present, so the tab
 * shows the waiting screen and keeps asking. While a join is pending at the server, the user taps Cancel; the
 * moderator arrives and the server lets that join through, but its answer is dropped: no meeting starts, the
 * waiting screen is gone and no further join is asked.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingJoinCancelJobTest {
    @Test
    fun aCancelledJoinNeverStartsTheMeeting() = MeetingsServer().start().use { server ->
        server.meetings += JSONObject().put("id", 7005).put("version", 1).put("name", "All hands")
            .put("moderatorRequired", true).put("moderators", JSONArray().put(JSONObject().put("id", "u-99").put("displayName", "Mod Erator")))
        val chime = ConferencingScreens.clickJoin(server)
        val waiting = ConferencingScreens.awaitValue {
            chime.childFragmentManager.fragments.filterIsInstance<ModeratorPresenceRequiredFragment>().firstOrNull()
        }

        val gate = CountDownLatch(1).also { server.holdJoins = it }
        ConferencingScreens.await { server.heldJoins.get() > 0 } // the next join waits at the server
        val asked = joins(server)
        server.present.getValue(7005) += JSONObject().put("attendeeId", "attendee-7005-9")
            .put("externalUserId", "u-99#attendee-7005-9").put("displayName", "Mod Erator")
        waiting.requireView().findViewById<View>(R.id.cancel_view).performClick()
        HomeScreens.idle()
        gate.countDown()
        ConferencingScreens.await { server.present.getValue(7005).size == 2 } // the server let the held join in
        assertEquals(2, server.present.getValue(7005).size)
        repeat(25) { Thread.sleep(20); HomeScreens.idle(1) }

        assertNull(chime.childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.fragment_view))
        assertEquals(false, MeetingController.instance.isInMeeting().value)
        val started = generateSequence { shadowOf(HomeScreens.context as Application).nextStartedActivity }
        assertNull(started.firstOrNull { it.data?.toString()?.startsWith("task://chime_meeting") == true })
        assertEquals(asked, joins(server))
    }

    private fun joins(server: MeetingsServer) = server.requests.count { it.startsWith("/join") }
}
