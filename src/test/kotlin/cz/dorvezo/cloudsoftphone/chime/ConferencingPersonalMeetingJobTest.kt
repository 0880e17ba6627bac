/*
 * Checks that the personal meeting button joins the personal room. The meetings server gets two
 * rooms, and only one of them is flagged personal. Audio permissions are granted on the
 * application, and the conferencing tab's home fragment is opened. After the click, the test waits
 * for a /join request. It then checks the order of the room requests the server logged.
 */
package cz.dorvezo.cloudsoftphone.chime

import android.Manifest
import android.view.View
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeHomeFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Personal meeting: on the conferencing tab's home page, the personal meeting button asks the meetings server for
 * the user's personal room and joins that room (the join request names its id).
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingPersonalMeetingJobTest {
    @Test
    fun thePersonalMeetingButtonJoinsThePersonalRoom() = MeetingsServer().start().use { server ->
        server.meetings += JSONObject().put("id", 7001).put("version", 1).put("name", "Team standup")
        // Room 5005 is the only one marked personal. A join that named 7001 instead would fail the
        // final check.
        server.meetings += JSONObject().put("id", 5005).put("version", 3).put("name", "Alice").put("personal", true)
        shadowOf(HomeScreens.context as android.app.Application)
            .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS)
        val chime = ConferencingScreens.open(server.address)
        val home = chime.childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.content_view) as ChimeHomeFragment
        home.requireView().findViewById<View>(R.id.personal_meeting_button).performClick()
        // The wait ends at the first /join request. The lookup of the personal room has to happen
        // before that.
        ConferencingScreens.await { server.requests.any { it.startsWith("/join") } }
        val asked = server.requests.filter { it.startsWith("/meetings/") || it.startsWith("/join") }
        // Only paths starting with /meetings/ or /join are kept, in arrival order. The first must
        // be /meetings/personal and the last must start with /join?meetingId=5005&.
        assertTrue(asked.toString(), asked.first().startsWith("/meetings/personal") && asked.last().startsWith("/join?meetingId=5005&"))
    }
}
