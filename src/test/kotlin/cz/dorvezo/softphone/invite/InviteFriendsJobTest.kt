package cz.dorvezo.softphone.invite

import android.Manifest
import android.app.Application
import android.view.View
import android.widget.EditText
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.ali.Json
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.InviteFriends
import cz.dorvezo.build.engine.ShadowInstanceContactsSmart
import cz.dorvezo.build.engine.ShadowInstanceNetwork
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.network.Network
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Invite friends: from the logged-in app, the invite route for a number starts with that number as a recipient;
 * a typed address joins it, and Invite hands both addresses and the typed message to the engine's invitation
 * service. When the service answers, the screen tells the invitation was sent and closes.
 */
@RunWith(RobolectricTestRunner::class)
class InviteFriendsJobTest {
    @Test
    fun theRecipientsGetTheTypedInvitation() {
        HomeScreens.open(emptyMap())
        // The recipient picker lists contacts too: the user lets the app read them.
        shadowOf(HomeScreens.context as Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        ShadowInstanceNetwork.network = Network.Wifi
        val intent = Router.createIntent(HomeScreens.context) { destination(InviteFriends("555123")) }.intent
        val activity = Robolectric.buildActivity(GuiScreenActivity::class.java, intent).setup().get().also { HomeScreens.idle() }
        val root = HomeScreens.screens(activity).filterIsInstance<InviteFriendsActivity>().single().contentView!!

        root.findViewById<EditText>(R.id.address_input).setText("777, ")
        HomeScreens.idle()
        root.findViewById<EditText>(R.id.invite_message_text).setText("Join me")
        root.findViewById<View>(R.id.invite_button).performClick()
        HomeScreens.idle()

        val invitation = ShadowInstanceContactsSmart.invitations.single()
        assertEquals(listOf("555123", "777"), invitation.uris.sorted())
        assertEquals("Join me", invitation.message)
        ShadowInstanceContactsSmart.answer("invites", Json.Array().apply {
            invitation.uris.forEach { add(Json.of(Json.Dict().apply { put("invitee", it); put("status", "SENT") })) }
        })
        HomeScreens.idle()
        assertEquals(HomeScreens.context.getString(R.string.invitation_sent), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
