package cz.dorvezo.cloudsoftphone.chime

import android.view.View
import android.widget.TextView
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeHomeFragment
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeEditText
import cz.dorvezo.gui.softphone.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * New meeting: the home page's new meeting button creates a room on the meetings server (in the region the
 * conferencingRegion setting names) and opens its setup; a name typed there is saved to the room when the setup is
 * left, and the Meetings page lists the room under that name.
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingNewMeetingJobTest {
    @Test
    fun aNewMeetingIsCreatedNamedAndListed() = MeetingsServer().start().use { server ->
        val chime = ConferencingScreens.open(server.address, mapOf("conferencingRegion" to "eu-central-1"))
        val home = chime.childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.content_view) as ChimeHomeFragment
        home.requireView().findViewById<View>(R.id.new_meeting_button).performClick()
        val setup = ConferencingScreens.awaitValue { ConferencingScreens.setup(chime) }
        val room = server.meetings.single()
        assertEquals("eu-central-1", room.getString("mediaRegion"))

        setup.requireView().findViewById<ChimeEditText>(R.id.room_name_view).setText("Planning")
        setup.requireView().findViewById<View>(R.id.cancel_button).performClick()
        ConferencingScreens.await { room.optLong("version") == 2L }
        assertEquals("Planning", room.getString("name"))

        ConferencingScreens.page(chime, R.id.meetings)
        ConferencingScreens.awaitFirstRow(chime, "Planning")
        assertEquals("Planning", ConferencingScreens.firstRow(chime)?.findViewById<TextView>(R.id.main_text_view)?.text?.toString())
    }
}
