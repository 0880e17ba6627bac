package cz.dorvezo.softphone.contact

import android.widget.ListView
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
import org.robolectric.shadows.ShadowToast

/**
 * A contact deleted from the address book while the contacts tab still lists it: opening its row tells the user the
 * contact is invalid and closes the details instead of building them for no contact. (One test: one app start per
 * JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class ContactGoneDetailJobTest {
    @Test
    fun openingADeletedContactClosesItsDetails() {
        TestContactsProvider.install("1" to ("Alice Smith" to listOf("555123")), "2" to ("Bob Jones" to listOf("777")))
        val activity = HomeScreens.open(mapOf("tabOrder" to "contacts,keypad"), Home.showTab(Tab.CONTACTS.tag))
        val list = HomeScreens.tab(activity, ContactsFragment::class.java).requireView()
            .findViewById<ListView>(R.id.contactListView)
        HomeScreens.idle()
        val bob = (0 until list.adapter.count).filter { list.adapter.isEnabled(it) }
            .map { list.adapter.getView(it, null, list) }
            .single { it.findViewById<TextView>(R.id.contact_display_name).text.toString() == "Bob Jones" }

        // Bob is deleted from the address book; the list has not refreshed yet when the user taps his row.
        TestContactsProvider.install("1" to ("Alice Smith" to listOf("555123")))
        bob.performClick()
        HomeScreens.idle()

        assertEquals(HomeScreens.context.getString(R.string.contact_invalid), ShadowToast.getTextOfLatestToast())
        assertTrue(HomeScreens.screens(activity).none { it is ContactDetailActivity })
    }
}
