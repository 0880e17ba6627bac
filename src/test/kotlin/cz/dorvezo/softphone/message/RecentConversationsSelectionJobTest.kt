/*
 * Installs two test contacts, opens the forward picker for message id 1 in a GuiScreenActivity,
 * ticks Alice, then narrows the list with a search for "bob" through the picker screen's own
 * activity. Because the search reorders the adapter, each row is looked up again by contact name
 * rather than by position. The test expects the selected-names text to hold both contacts at the
 * end.
 */
package cz.dorvezo.softphone.message

import android.view.View
import android.widget.ListView
import android.widget.TextView
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.RecentConversations
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.contact.TestContactsProvider
import cz.dorvezo.softphone.message.data.RCItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** In the forward picker, a ticked contact stays ticked and selected when a search moves the rows. */
@RunWith(RobolectricTestRunner::class)
class RecentConversationsSelectionJobTest {
    @Test
    fun aSelectionFollowsItsContactWhenASearchMovesTheRows() {
        TestContactsProvider.install("1" to ("Alice Smith" to listOf("555123")), "2" to ("Bob Jones" to listOf("777")))
        HomeScreens.open(emptyMap())
        val intent = Router.createIntent(HomeScreens.context) {
            destination(RecentConversations(RecentConversations.ForwardData.Messages(listOf(1L))))
        }.intent
        val picker = Robolectric.buildActivity(GuiScreenActivity::class.java, intent).setup().get()
        HomeScreens.idle()
        val list = picker.findViewById<ListView>(R.id.messages_list)
        // getView with a null convertView builds a fresh row bound to whatever item holds that
        // name now, so a click lands on the right contact even after the rows move.
        fun row(name: String) = (0 until list.adapter.count).first { (list.adapter.getItem(it) as RCItem).contact?.displayName == name }
            .let { list.adapter.getView(it, null, list) }

        row("Alice Smith").findViewById<View>(R.id.item).performClick()
        // single() fails unless exactly one RecentConversationsActivity is on the picker's screen
        // stack.
        HomeScreens.screens(picker).filterIsInstance<RecentConversationsActivity>().single().searchContacts("bob")
        HomeScreens.idle()
        val bob = row("Bob Jones")
        // Bob was never ticked, so a check icon shown here would mean Alice's tick stayed at her
        // old row position.
        assertEquals(View.INVISIBLE, bob.findViewById<View>(R.id.user_photo_check_icon).visibility)
        bob.findViewById<View>(R.id.item).performClick()

        // The names are split on ", " and compared as a set, so their order in the text does not
        // matter.
        assertEquals(setOf("Alice Smith", "Bob Jones"), picker.findViewById<TextView>(R.id.txt_selected_list).text.split(", ").toSet())
    }
}
