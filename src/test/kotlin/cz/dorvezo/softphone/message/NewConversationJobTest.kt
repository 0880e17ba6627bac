package cz.dorvezo.softphone.message

import android.Manifest
import android.app.Application
import android.view.View
import android.widget.EditText
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.MessageDetails
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * New conversation: the messages tab's compose route opens the conversation screen with the recipient picker;
 * the address typed there (ended by the separator) becomes a recipient, and the first send opens the conversation
 * that recipient already has, so the earlier message and the new one show together.
 */
@RunWith(RobolectricTestRunner::class)
class NewConversationJobTest {
    @Test
    fun aNewMessageGoesToThePickedRecipientsConversation() {
        HomeScreens.open(emptyMap())
        val account = EngineAccounts.ids().first()
        EngineAccounts.setRegistrationState(account, RegistrationState.Registered)
        val bob = "sip:bob@acme.example.org"
        EngineEvents.receive(bob, "hi alice", account)
        // The picker lists the contacts too: the user lets the app read them.
        shadowOf(HomeScreens.context as Application).grantPermissions(Manifest.permission.READ_CONTACTS)

        val intent = Router.createIntent(HomeScreens.context) { destination(MessageDetails.displayComposeConversation()) }.intent
        val chat = Robolectric.buildActivity(GuiScreenActivity::class.java, intent).setup().get().also { HomeScreens.idle() }
        val root = chat.window.decorView
        root.findViewById<EditText>(R.id.address_input).setText("$bob, ")
        HomeScreens.idle()

        MediaPicking.all(root.findViewById(R.id.message_text_view), EditText::class.java).first().setText("hello bob")
        MediaPicking.tap(root.findViewById(R.id.send_button))

        val shown = MediaPicking.rows(root.findViewById(R.id.conversation_list))
        assertEquals(listOf("hi alice", "hello bob"), shown.map { it.body })
        assertEquals(EngineEvents.MESSAGE_SENT, shown.last().result)
        assertEquals(View.GONE, root.findViewById<View>(R.id.address_view_container).visibility)
    }
}
