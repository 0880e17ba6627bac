package cz.dorvezo.softphone.browser

import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.contact.ContactPickerActivity
import cz.dorvezo.softphone.contact.TestContactsProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The legacy contact picker's rules, from a page's single-contact request on the browser tab: a contact with two
 * numbers asks which one (the number dialog lists them in the contact's order), and once the one allowed contact is
 * picked (the strip shows it), tapping another adds nothing; Done sends the chosen number.
 */
@RunWith(RobolectricTestRunner::class)
class WebTabContactPickerNumberTest {
    @Test
    fun aContactWithTwoNumbersAsksWhichAndTheLimitHolds() {
        TestContactsProvider.install("1" to ("Alice Smith" to listOf("555123", "555999")), "2" to ("Bob Jones" to listOf("777")))
        val (activity, page, bridge) = WebTabPage.open()
        bridge.onMessage("""{"id": 4, "method": "selectContacts"}""")
        HomeScreens.idle()
        val picker = HomeScreens.screens(activity).filterIsInstance<ContactPickerActivity>().single()
        val list = picker.contentView!!.findViewById<ListView>(R.id.contactListView)

        tap(list, "Alice Smith")
        val numbers = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.phone_list)
        assertEquals(2, numbers.adapter.count)
        numbers.performItemClick(numbers.adapter.getView(1, null, numbers), 1, 1)
        tap(list, "Bob Jones")
        HomeScreens.idle()
        val strip = picker.contentView!!.findViewById<RecyclerView>(R.id.participants_list_view)
        assertEquals(listOf("Alice Smith"), (0 until strip.childCount).map { strip.getChildAt(it).findViewById<TextView>(R.id.participant_name).text.toString() })

        picker.contentView!!.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_action_done, 0)
        HomeScreens.idle()
        val answer = page.lastEvaluatedJavascript.removePrefix("window.dorvezo.messageChannel.port1.postMessage(").removeSuffix(");")
        assertEquals("""{"result":["555999"],"id":4}""", JSONObject(answer).toString())
    }

    private fun tap(list: ListView, name: String) {
        val row = (0 until list.adapter.count).first {
            list.adapter.isEnabled(it) && list.adapter.getView(it, null, list).findViewById<TextView>(R.id.contact_display_name).text.toString() == name
        }
        list.adapter.getView(row, null, list).performClick()
    }
}
