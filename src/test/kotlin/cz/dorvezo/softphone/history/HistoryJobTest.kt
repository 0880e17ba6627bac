package cz.dorvezo.softphone.history

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.history.fragment.HistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The history tab lists the engine's calls newest first, those in a row to one number grouped in one entry,
 * a new call appears on top, and a group's info button opens its details. (One test: one app start per JVM.)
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

        // Alice's info button opens the group's details: her address in the header, above her two calls.
        adapter.getView(2, null, parent).findViewById<View>(R.id.history_item_info).performClick()
        HomeScreens.idle()
        val detail = HomeScreens.screens(activity).filterIsInstance<HistoryDetailActivity>().single()
        val list = detail.contentView!!.findViewById<RecyclerView>(R.id.info_listview)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(1 + 2, list.adapter!!.itemCount)
        assertTrue(list.findViewById<TextView>(R.id.number).text.contains("alice"))
    }

    private fun post(uri: String) = Instance.Events.post(CallEvent().apply { direction = 2; addRemoteUser(StreamParty(uri).toRemoteUser()) })
}
