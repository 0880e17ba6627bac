/*
 * Runs one group chat journey end to end: it creates a group of two picked contacts named Team,
 * sends it a message, then renames it. The two private helpers carry the flow: screen finds the
 * newest shown screen of a type, and toolbar fires a menu item by id and idles. The account is set
 * to registered before navigating, since the group service refuses an unregistered one. Results
 * are checked both in the views and in the stream the engine stores.
 */
package cz.dorvezo.softphone.message

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.routing.NavigationRequest
import cz.dorvezo.android.routes.GroupChat
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.contact.ContactPickerActivity
import cz.dorvezo.softphone.contact.TestContactsProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Group chat: the new group chat route (no stream key) picks two contacts through the contact picker, the name
 * typed in its name row names the group, and Done has the engine's group service make the group; its conversation
 * opens and sends to the group. The conversation's toolbar info opens the group's screen, whose edit action renames
 * the group through the group info editor, which explains the name field.
 */
@RunWith(RobolectricTestRunner::class)
class GroupChatJobTest {
    /**
     * Takes the last match, so when two screens of the same type are shown the most recently
     * opened one is used; the error lists every shown screen when navigation went somewhere else.
     */
    private fun <T> screen(activity: GuiScreenActivity, type: Class<T>): T =
        HomeScreens.screens(activity).filterIsInstance(type).lastOrNull() ?: error("no ${type.simpleName}; shown: ${HomeScreens.screens(activity)}")

    /**
     * Returns the menu's handled flag; the idle lets any screen the action opens appear before the
     * next lookup.
     */
    private fun toolbar(root: View, id: Int) = root.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0).also { HomeScreens.idle() }

    @Test
    fun aNamedGroupOfTwoGetsAMessageAndIsRenamed() {
        TestContactsProvider.install("1" to ("Alice Smith" to listOf("555123")), "2" to ("Bob Jones" to listOf("777")), "3" to ("Carol White" to listOf("999")))
        val activity = HomeScreens.open(emptyMap())
        EngineAccounts.setRegistrationState(EngineAccounts.ids().first(), RegistrationState.Registered)
        HomeScreens.home(activity).appNavigator.navigateTo(NavigationRequest.ofSingleDestination(GroupChat.CreateManageGroupChat("")))
        HomeScreens.idle()

        val create = screen(activity, CreateManageGroupChatActivity::class.java).contentView!!
        create.findViewById<View>(R.id.add_button).performClick()
        HomeScreens.idle()
        val picker = screen(activity, ContactPickerActivity::class.java).contentView!!
        val list = picker.findViewById<ListView>(R.id.contactListView)
        for (name in listOf("Alice Smith", "Bob Jones")) {
            val row = (0 until list.adapter.count).first { list.adapter.isEnabled(it) &&
                list.adapter.getView(it, null, list).findViewById<TextView>(R.id.contact_display_name).text.toString() == name }
            list.adapter.getView(row, null, list).performClick()
        }
        toolbar(picker, R.id.menu_action_done)
        // The group name field sits in the participant list's first child, so the list must
        // already be laid out after the picker closes before the name can be typed.
        create.findViewById<RecyclerView>(R.id.participant_list).getChildAt(0).findViewById<EditText>(R.id.group_name).setText("Team")
        toolbar(create, R.id.action_done)

        val chat = screen(activity, MessageDetailActivity::class.java).contentView!!
        // The compose view wraps its text field, so the first EditText inside it is used; tap then
        // sends real down and up touch events instead of calling performClick.
        MediaPicking.all(chat.findViewById(R.id.message_text_view), EditText::class.java).first().setText("hello team")
        MediaPicking.tap(chat.findViewById(R.id.send_button))
        val sent = MediaPicking.rows(chat.findViewById(R.id.conversation_list)).single()
        // The group is loaded by the stream key of the sent message, which ties the message to the
        // group that Done made.
        val group = EngineEvents.loadStream(sent.getStreamKey())!!
        assertEquals(listOf("hello team", EngineEvents.MESSAGE_SENT), listOf(sent.body, sent.result))
        assertEquals(listOf(true, "Team"), listOf(group.isGroupStream, group.getAttribute("name")))
        // The picked members, then the user as the service added them.
        val parties = group.streamParties
        assertEquals(listOf("555123", "777", "1"), listOf(parties[0].currentTransportUri, parties[1].currentTransportUri, parties[2].getAttribute("isMe")))

        chat.findViewById<View>(R.id.contact_info_view).performClick()
        HomeScreens.idle()
        val manage = screen(activity, CreateManageGroupChatActivity::class.java).contentView!!
        toolbar(manage, R.id.action_edit)
        val edit = screen(activity, AddEditGroupInfoActivity::class.java).contentView!!
        assertEquals("Team", edit.findViewById<EditText>(R.id.group_info).text.toString())
        assertEquals(activity.getString(R.string.group_info_name_desc), edit.findViewById<TextView>(R.id.info_desc).text.toString())
        // The trailing space checks that the editor trims the name: "Team A " is expected to be
        // stored as "Team A".
        edit.findViewById<EditText>(R.id.group_info).setText("Team A ")
        toolbar(edit, R.id.action_done)

        assertEquals("Team A", EngineEvents.loadStream(group.key)!!.getAttribute("name"))
    }
}
