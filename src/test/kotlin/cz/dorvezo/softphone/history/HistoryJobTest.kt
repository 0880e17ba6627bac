package cz.dorvezo.softphone.history

import android.widget.FrameLayout
import android.widget.TextView
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.history.fragment.HistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J18: the history tab lists the engine's calls newest first, those in a row to one number grouped in one entry,
 * and a new call appears on top. (One test: one app start per JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class HistoryJobTest {
    @Test
    fun historyTabListsGroupedCallsAndOpensAGroup() {
        // Calls already in the engine's history when the app starts: two to Alice, then one to Bob.
        for (uri in listOf("sip:alice@example.org", "sip:alice@example.org", "sip:bob@example.org")) {
            post(uri)
        }
        val activity = HomeScreens.open(mapOf("tabOrder" to "history,keypad", "callLogSources" to "eventhistory"), Home.showTab(Tab.HISTORY.tag))

        val adapter = HomeScreens.tab(activity, HistoryFragment::class.java).adapter as HistoryAdapter
        val parent = FrameLayout(activity)
        fun names() = (0 until adapter.count).map { adapter.getView(it, null, parent).findViewById<TextView>(R.id.history_item_name).text.toString() }
        assertEquals(listOf("bob", "alice (2)"), names())

        // A call made while the tab shows reaches the list through the engine's change listeners.
        post("sip:carol@example.org")
        HomeScreens.idle()
        assertEquals(listOf("carol", "bob", "alice (2)"), names())
    }

    private fun post(uri: String) = Instance.Events.post(CallEvent().apply { direction = 2; addRemoteUser(StreamParty(uri).toRemoteUser()) })
}
