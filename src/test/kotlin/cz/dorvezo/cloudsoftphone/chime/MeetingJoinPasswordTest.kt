package cz.dorvezo.cloudsoftphone.chime

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Join refused for want of a password: the meetings server refuses the join of a room with a password with the
 * reason PasswordRequired; the tab asks for the password, and the password typed in joins the meeting.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingJoinPasswordTest {
    @Test
    fun aRefusedJoinAsksForThePassword() = MeetingsServer().start().use { server ->
        server.meetings += JSONObject().put("id", 7002).put("version", 1).put("name", "Board review").put("password", "s3cret")
        val chime = ConferencingScreens.clickJoin(server)
        val ask = ConferencingScreens.awaitValue { chime.childFragmentManager.findFragmentByTag("RequestPasswordFragment") as DialogFragment? }
        val dialog = ask.requireDialog() as AlertDialog
        fun edits(v: View): List<EditText> = if (v is EditText) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { edits(g.getChildAt(it)) } }.orEmpty()
        edits(dialog.window!!.decorView).single().setText("s3cret")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        HomeScreens.idle()
        ConferencingScreens.awaitMeetingRoute() // the join went through: the meeting screen is started
        assertEquals(listOf("/join?meetingId=7002&password=", "/join?meetingId=7002&password=s3cret"),
            server.requests.filter { it.startsWith("/join") })
    }
}
