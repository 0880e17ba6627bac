package cz.dorvezo.softphone.browser

import android.view.Menu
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
 * J23: a page on the browser tab (with allowIPCInCustomTab on) asks through its IPC channel for a contact; the engine
 * hands the request to the tab's contact select capability, which opens the app's contact picker with the page's
 * selection, and the picked contact's number goes back to the page. (The test plays the page's message; the picker
 * screen has no list yet, so Done returns the selection it opened with.)
 */
@RunWith(RobolectricTestRunner::class)
class WebTabContactPickerJobTest {
    @Test
    fun pageAsksForAContactAndGetsThePickedNumber() {
        TestContactsProvider.install("2" to ("Bob Jones" to listOf("777")))
        val (activity, page, bridge) = WebTabPage.open()

        bridge.onMessage("""{"id": 9, "method": "selectContacts", "defaultSelection": [{"source": "ab", "contactId": "2"}]}""")
        HomeScreens.idle()
        val picker = HomeScreens.screens(activity).filterIsInstance<ContactPickerActivity>().single()
        val toolbar = picker.contentView!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(Menu.FIRST, 0)
        HomeScreens.idle()

        val answer = page.lastEvaluatedJavascript.removePrefix("window.dorvezo.messageChannel.port1.postMessage(").removeSuffix(");")
        assertEquals("""{"result":["777"],"id":9}""", JSONObject(answer).toString())
    }
}
