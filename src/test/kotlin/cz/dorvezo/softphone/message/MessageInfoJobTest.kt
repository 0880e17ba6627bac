/*
 * Sends a message to bob from the conversation screen and then starts a separate screen activity
 * on the MessageInfo route, built from the message's stream key and event id. It then checks the
 * text the info screen shows.
 */
package cz.dorvezo.softphone.message

import android.view.View
import android.widget.EditText
import android.widget.TextView
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.MessageInfo
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Message info: a message sent to bob opens, through the MessageInfo route, the info screen with the message and
 * its one recipient's read and delivered times (none yet: "--").
 */
@RunWith(RobolectricTestRunner::class)
class MessageInfoJobTest {
    @Test
    fun aSentMessageShowsItsInfo() {
        val root = MediaPicking.openChat().window.decorView
        MediaPicking.all(root.findViewById(R.id.message_text_view), EditText::class.java).first().setText("hello bob")
        MediaPicking.tap(root.findViewById(R.id.send_button))
        // single with the body filter fails unless the send added exactly one matching row.
        val sent = MediaPicking.rows(root.findViewById(R.id.conversation_list)).single { it.body == "hello bob" }

        val intent = Router.createIntent(HomeScreens.context) { destination(MessageInfo(sent.streamKey!!, sent.eventId)) }.intent
        val info = Robolectric.buildActivity(GuiScreenActivity::class.java, intent).setup().get().also { HomeScreens.idle() }
        // Gathers the text of every TextView under the given view in layout order; the time checks
        // use the last one.
        fun texts(id: Int) = MediaPicking.all(info.findViewById(id), TextView::class.java).map { it.text.toString() }
        assertTrue(HomeScreens.screens(info).any { it is MessageInfoActivity })
        assertTrue("hello bob" in texts(R.id.message_view))
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.msg_info_contanier).visibility)
        // Both times read -- because nothing has reported the message as read or delivered yet.
        assertEquals("--", texts(R.id.read_view).last())
        assertEquals("--", texts(R.id.delivered_view).last())
    }
}
