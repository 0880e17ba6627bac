package cz.dorvezo.cloudsoftphone.chime

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J24 meeting list: the conferencing tab's Meetings page asks the meetings server (the conferencingManagementHost
 * setting names it; here one on this machine, one room a page) for the user's rooms and lists them; scrolling to the
 * end of the list loads the next page.
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingMeetingsJobTest {
    @Test
    fun theMeetingsPageListsTheServersRooms() = MeetingsServer(pageSize = 1).start().use { server ->
        server.meetings += JSONObject().put("id", 7001).put("version", 1).put("name", "Team standup")
        server.meetings += JSONObject().put("id", 7002).put("version", 1).put("name", "Board review")
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "conferencing,keypad", "userTabOrder" to "", "conferencingEnabled" to true,
                "conferencingType" to "CHIME", "conferencingManagementHost" to server.address),
            Home.showTab(Tab.CONFERENCING.tag),
        )
        val chime = HomeScreens.tab(activity, ChimeFragment::class.java)
        chime.requireView().findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = R.id.meetings
        val list = { chime.requireView().findViewById<RecyclerView?>(R.id.meetings_list_view) }
        val names = { list()?.let { l -> (0 until l.childCount).mapNotNull { l.getChildAt(it).findViewById<TextView>(R.id.main_text_view)?.text?.toString() } }.orEmpty() }
        fun await(name: String) {
            val end = System.currentTimeMillis() + 10_000
            while (name !in names() && System.currentTimeMillis() < end) { Thread.sleep(20); HomeScreens.idle(1) }
        }
        await("Team standup")
        assertEquals(listOf("Team standup"), names())
        list()!!.scrollToPosition(list()!!.adapter!!.itemCount - 1)
        await("Board review") // the list scrolled to its end shows the second page's room
        assertEquals(listOf("Board review"), names())
        assertEquals(2, list()!!.adapter!!.itemCount) // both rooms, no loading row after the last page
        assertEquals(listOf("/meetings?pageToken=", "/meetings?pageToken=1"), server.requests)
    }
}
