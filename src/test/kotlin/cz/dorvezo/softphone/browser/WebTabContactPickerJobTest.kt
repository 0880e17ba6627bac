package cz.dorvezo.softphone.browser

import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.contact.ContactPickerActivity
import cz.dorvezo.softphone.contact.TestContactsProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A page on the browser tab (with allowIPCInCustomTab on) asks through its IPC channel for a contact; the engine
 * hands the request to the tab's contact select capability, which opens the app's contact picker. The picker lists
 * the address book; the contact tapped there joins the selection, and Done sends its number back to the page.
 */
@RunWith(RobolectricTestRunner::class)
class WebTabContactPickerJobTest {
    @Test
    fun pageAsksForAContactAndGetsThePickedNumber() {
        TestContactsProvider.install("1" to ("Alice Smith" to listOf("555123")), "2" to ("Bob Jones" to listOf("777")))
        val (activity, page, bridge) = WebTabPage.open()

        bridge.onMessage("""{"id": 9, "method": "selectContacts"}""")
        HomeScreens.idle()
        val picker = HomeScreens.screens(activity).filterIsInstance<ContactPickerActivity>().single()
        val list = picker.contentView!!.findViewById<ListView>(R.id.contactListView)
        val bob = (0 until list.adapter.count).first { list.adapter.isEnabled(it) && name(list, it) == "Bob Jones" }
        list.adapter.getView(bob, null, list).performClick()
        picker.contentView!!.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_action_done, 0)
        HomeScreens.idle()

        val answer = page.lastEvaluatedJavascript.removePrefix("window.dorvezo.messageChannel.port1.postMessage(").removeSuffix(");")
        assertEquals("""{"result":["777"],"id":9}""", JSONObject(answer).toString())
    }

    private fun name(list: ListView, position: Int) =
        list.adapter.getView(position, null, list).findViewById<TextView>(R.id.contact_display_name).text.toString()
}
