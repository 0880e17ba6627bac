package cz.dorvezo.cloudsoftphone.chime

import android.view.View
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Deleting a meeting: a room's setup, opened from its row on the Meetings page, deletes the room on the meetings
 * server; the page no longer lists it.
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingDeleteMeetingJobTest {
    @Test
    fun aMeetingIsDeletedFromItsSetup() = MeetingsServer().start().use { server ->
        server.meetings += JSONObject().put("id", 7001).put("version", 1).put("name", "Team standup")
        val chime = ConferencingScreens.open(server.address)
        val setup = ConferencingScreens.openSetup(chime, "Team standup")
        setup.requireView().findViewById<View>(R.id.delete_button).performClick()
        ConferencingScreens.await { server.meetings.isEmpty() && ConferencingScreens.setup(chime) == null }
        assertEquals(0, server.meetings.size)
        assertEquals(HomeScreens.context.getString(R.string.chime_meeting_deleted), ShadowToast.getTextOfLatestToast())
        assertEquals(0, ConferencingScreens.list(chime)!!.adapter!!.itemCount)
    }
}
