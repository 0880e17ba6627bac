/*
 * Picks all three test contacts for a new group, removes the members numbered 555123 and 999 from
 * the participant list, presses Done, and checks the single group stream in the engine. Each
 * removal builds a context menu in the test, lets the row fill it, and runs its first item. The
 * account is registered first so the group service accepts Done. The rows are re-read on every
 * pass because a removal changes the list's children.
 */
package cz.dorvezo.softphone.message

import android.content.Context
import android.view.ContextMenu
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.android.routes.GroupChat
import cz.dorvezo.android.routing.NavigationRequest
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.libsoftphone.event.history.StreamQuery
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.contact.ContactPickerActivity
import cz.dorvezo.softphone.contact.TestContactsProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Group chat: members picked for a new group and then removed from its list (each through its row's context
 * menu) are left out of the group that Done makes; the one left in is its member.
 */
@RunWith(RobolectricTestRunner::class)
class GroupChatMemberRemovalTest {
    @Test
    fun removedMembersAreLeftOutOfTheNewGroup() {
        TestContactsProvider.install("1" to ("Alice Smith" to listOf("555123")), "2" to ("Bob Jones" to listOf("777")), "3" to ("Carol White" to listOf("999")))
        val activity = HomeScreens.open(emptyMap())
        EngineAccounts.setRegistrationState(EngineAccounts.ids().first(), RegistrationState.Registered)
        HomeScreens.home(activity).appNavigator.navigateTo(NavigationRequest.ofSingleDestination(GroupChat.CreateManageGroupChat("")))
        HomeScreens.idle()
        val create = HomeScreens.screens(activity).filterIsInstance<CreateManageGroupChatActivity>().single().contentView!!
        create.findViewById<View>(R.id.add_button).performClick()
        HomeScreens.idle()
        val picker = HomeScreens.screens(activity).filterIsInstance<ContactPickerActivity>().single().contentView!!
        val list = picker.findViewById<ListView>(R.id.contactListView)
        for (name in listOf("Alice Smith", "Bob Jones", "Carol White")) {
            val row = (0 until list.adapter.count).first { list.adapter.isEnabled(it) &&
                list.adapter.getView(it, null, list).findViewById<TextView>(R.id.contact_display_name).text.toString() == name }
            list.adapter.getView(row, null, list).performClick()
        }
        picker.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_action_done, 0)
        HomeScreens.idle()

        val members = create.findViewById<RecyclerView>(R.id.participant_list)
        for (number in listOf("555123", "999")) {
            val rows = (0 until members.childCount).map { members.getChildAt(it) }
            // Matches only a number view that is shown and holds exactly this number; singleOrNull
            // fails on no match or several, and the error prints every row's number text and
            // visibility.
            val row = rows.singleOrNull { it.findViewById<TextView>(R.id.number_view).let { view -> view.isShown && view.text.toString() == number } }
                ?: error("no row $number: " + rows.map { it.findViewById<TextView>(R.id.number_view).let { view -> "${view.text}/${view.isShown}" } })
            // The row's long press menu; its first item removes the member.
            val menu = Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context::class.java).newInstance(activity) as ContextMenu
            // ContextMenu is an interface, so the platform's internal builder class is created by
            // reflection, and createContextMenu then lets the row add its items to it.
            row.createContextMenu(menu)
            menu.performIdentifierAction(menu.getItem(0).itemId, 0)
            // Idling after each removal lets the list update before the next pass looks for a row.
            HomeScreens.idle()
        }
        create.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_done, 0)
        HomeScreens.idle()

        // Fails if Done made no group or more than one; the error lists the shown screens, so a
        // screen that was left open can be seen.
        val group = EngineEvents.fetchStreams(StreamQuery(), null).streams.singleOrNull { it.isGroupStream } ?: error("no group; shown: ${HomeScreens.screens(activity)}")
        // Parties whose isMe attribute is empty or missing are the remote members, and only 777
        // should remain, so both removals must have taken effect.
        assertEquals(listOf("777"), group.streamParties.filter { it.getAttribute("isMe").isNullOrEmpty() }.map { it.currentTransportUri })
    }
}
