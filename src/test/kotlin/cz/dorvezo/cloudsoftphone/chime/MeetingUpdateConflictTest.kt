package cz.dorvezo.cloudsoftphone.chime

import android.view.View
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeEditText
import cz.dorvezo.gui.softphone.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A room changed elsewhere while its setup was open: the update with the old version is refused (409), so the room is
 * read again and the same change is sent with its current version.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingUpdateConflictTest {
    @Test
    fun aStaleUpdateIsRetriedOnTheCurrentVersion() = MeetingsServer().start().use { server ->
        val room = JSONObject().put("id", 7001).put("version", 1).put("name", "Team standup")
        server.meetings += room
        val chime = ConferencingScreens.open(server.address)
        val setup = ConferencingScreens.openSetup(chime, "Team standup")
        room.put("version", 5) // changed on another device meanwhile
        server.requests.clear()
        setup.requireView().findViewById<ChimeEditText>(R.id.room_name_view).setText("Daily standup")
        setup.requireView().findViewById<View>(R.id.cancel_button).performClick()
        ConferencingScreens.await { room.optLong("version") == 6L }
        assertEquals("Daily standup", room.getString("name"))
        // the refused update, the room read again, the update on its version
        assertEquals(listOf("/meetings/7001", "/meetings/7001?", "/meetings/7001"), server.requests.filter { it.startsWith("/meetings/") })
    }
}
