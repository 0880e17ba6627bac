package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Meeting history: the conferencing tab's History page lists the meetings the user took part in, as the meetings
 * server (conferencingManagementHost) keeps them.
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingHistoryJobTest {
    @Test
    fun theHistoryPageListsThePastMeetings() = MeetingsServer().start().use { server ->
        server.history += JSONObject().put("meetingId", 7001).put("meetingName", "Team standup").put("createdAt", 1_700_000_000_000)
        server.history += JSONObject().put("meetingId", 7002).put("meetingName", "").put("createdAt", 1_700_000_600_000)
        val chime = ConferencingScreens.open(server.address)
        ConferencingScreens.page(chime, R.id.history)
        val list = { ConferencingScreens.list(chime) }
        val names = { ConferencingScreens.names(chime) }
        ConferencingScreens.await { "Team standup" in names() }
        assertEquals(2, list()!!.adapter!!.itemCount)
        list()!!.scrollToPosition(1)
        ConferencingScreens.await { "7002" in names() } // a meeting without a name is listed by its id
        assertEquals("7002", names().last())
        assertEquals(listOf("/history?pageToken="), server.requests.filter { it.startsWith("/history") })
    }
}
