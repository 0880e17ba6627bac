package cz.dorvezo.softphone.contact

import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import android.widget.TextView
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The contacts tab lists the address book's contacts, the search narrows the list, and a row opens the contact's
 * details. (One test: one app start per JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class ContactsJobTest {
    private companion object {
        const val SEARCH_ITEM = 10001 // the search item of HomeActionBarAdapter
    }

    @Test
    fun contactsTabListsSearchesAndOpensAContact() {
        TestContactsProvider.install("1" to ("Alice Smith" to listOf("555123")), "2" to ("Bob Jones" to listOf("777")))
        val activity = HomeScreens.open(mapOf("tabOrder" to "contacts,keypad"), Home.showTab(Tab.CONTACTS.tag))
        val contacts = HomeScreens.tab(activity, ContactsFragment::class.java)
        val list = contacts.requireView().findViewById<ListView>(R.id.contactListView)
        HomeScreens.idle()
        assertEquals(listOf("Alice Smith", "Bob Jones"), names(list))

        // The home bar's search item opens the search field; typing narrows the list.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertTrue(toolbar.menu.performIdentifierAction(SEARCH_ITEM, 0))
        HomeScreens.idle()
        activity.findViewById<EditText>(R.id.search_input).setText("bo")
        HomeScreens.idle()
        assertEquals(listOf("Bob Jones"), names(list))

        // A row opens the contact's details.
        list.adapter.getView(firstRow(list), null, list).performClick()
        HomeScreens.idle()
        HomeScreens.screens(activity).filterIsInstance<ContactDetailActivity>().single()
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Bob Jones", "777")))
    }

    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun firstRow(list: ListView) = (0 until list.adapter.count).first { list.adapter.isEnabled(it) }

    private fun names(list: ListView): List<String> = (0 until list.adapter.count)
        .filter { list.adapter.isEnabled(it) }
        .map { (list.adapter.getView(it, null, list).findViewById<TextView>(R.id.contact_display_name)).text.toString() }
}
