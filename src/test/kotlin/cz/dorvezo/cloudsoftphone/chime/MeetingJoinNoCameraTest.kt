package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Joining a meeting on a phone with a microphone and a speaker but no camera: the join goes through and the meeting
 * starts (its screen opens, the session runs) with no camera to capture from.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingJoinNoCameraTest {
    @Test
    fun aPhoneWithNoCameraJoins() = MeetingsServer().start().use { server ->
        server.meetings += JSONObject().put("id", 7001).put("version", 1).put("name", "Team standup")
        ConferencingScreens.clickJoin(server, camera = false)
        val meeting = Robolectric.buildActivity(GuiScreenActivity::class.java, ConferencingScreens.awaitMeetingRoute()).setup().get()
        HomeScreens.idle()
        assertTrue(HomeScreens.screens(meeting).toString(), HomeScreens.screens(meeting).any { it is MeetingActivity })
        assertEquals(true, MeetingController.instance.isInMeeting().value)
    }
}
