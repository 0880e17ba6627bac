package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Meeting list: the conferencing tab's Meetings page asks the meetings server (the conferencingManagementHost
 * setting names it; here one on this machine, one room a page) for the user's rooms and lists them; reaching the end
 * of the list loads the next page.
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingMeetingsJobTest {
    @Test
    fun theMeetingsPageListsTheServersRooms() = MeetingsServer(pageSize = 1).start().use { server ->
        server.meetings += JSONObject().put("id", 7001).put("version", 1).put("name", "Team standup")
        server.meetings += JSONObject().put("id", 7002).put("version", 1).put("name", "Board review")
        val chime = ConferencingScreens.open(server.address)
        ConferencingScreens.page(chime, R.id.meetings)
        val list = { ConferencingScreens.list(chime) }
        val names = { ConferencingScreens.names(chime) }
        ConferencingScreens.await { "Board review" in names() } // the end of the list is in view: the next page loads
        assertEquals(listOf("Team standup", "Board review"), names())
        assertEquals(2, list()!!.adapter!!.itemCount) // both rooms, no loading row after the last page
        assertEquals(listOf("/meetings?pageToken=", "/meetings?pageToken=1"), server.requests.filter { it.startsWith("/meetings") })
    }
}
