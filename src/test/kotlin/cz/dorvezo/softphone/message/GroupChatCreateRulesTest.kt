/*
 * Opens the group creation screen through the app navigator and presses Done twice, without ever
 * registering the account. The first press comes with an empty participant list, and the second
 * comes after one contact is picked through the contact picker. The latest toast shows how each
 * press was handled. At the end the test checks that the same creation screen is still the only
 * one shown and that the engine holds no group stream.
 */
package cz.dorvezo.softphone.message

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cz.dorvezo.android.routes.GroupChat
import cz.dorvezo.android.routing.NavigationRequest
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.event.history.StreamQuery
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.contact.ContactPickerActivity
import cz.dorvezo.softphone.contact.TestContactsProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The new group's Done: with no participant picked it asks for participants; when the group service refuses (the
 * account is not registered) it says so and the screen stays for another try. Neither makes a group.
 */
@RunWith(RobolectricTestRunner::class)
class GroupChatCreateRulesTest {
    @Test
    fun noGroupWithoutParticipantsOrWhenTheServiceRefuses() {
        TestContactsProvider.install("1" to ("Alice Smith" to listOf("555123")))
        val activity = HomeScreens.open(emptyMap())
        // The route's stream key is empty, so it opens the screen for a new group.
        HomeScreens.home(activity).appNavigator.navigateTo(NavigationRequest.ofSingleDestination(GroupChat.CreateManageGroupChat("")))
        HomeScreens.idle()
        val create = HomeScreens.screens(activity).filterIsInstance<CreateManageGroupChatActivity>().single()
        // Runs the toolbar's Done item and then idles, so the toast, and any screen change the
        // press starts, have happened before the assertions read them.
        val done = { create.contentView!!.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_done, 0).also { HomeScreens.idle() } }

        done()
        assertEquals(HomeScreens.context.getString(R.string.group_please_add_participants), ShadowToast.getTextOfLatestToast())

        create.contentView!!.findViewById<View>(R.id.add_button).performClick()
        HomeScreens.idle()
        val picker = HomeScreens.screens(activity).filterIsInstance<ContactPickerActivity>().single().contentView!!
        val list = picker.findViewById<ListView>(R.id.contactListView)
        // Finds the row by its shown name among enabled rows only, so other rows in the same
        // adapter are skipped; first throws if no such row exists.
        val row = (0 until list.adapter.count).first { list.adapter.isEnabled(it) &&
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.contact_display_name).text.toString() == "Alice Smith" }
        list.adapter.getView(row, null, list).performClick()
        picker.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_action_done, 0)
        HomeScreens.idle()
        done()

        // The registration state is never set in this test, so this message is the refusal the
        // second Done runs into.
        assertEquals(HomeScreens.context.getString(R.string.unable_to_create_group), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(create), HomeScreens.screens(activity).filterIsInstance<CreateManageGroupChatActivity>())
        assertEquals(0, EngineEvents.fetchStreams(StreamQuery(), null).streams.count { it.isGroupStream })
    }
}
