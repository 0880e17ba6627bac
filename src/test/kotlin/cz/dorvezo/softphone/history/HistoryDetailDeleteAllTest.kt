/*
 * Posts one call event, opens home on the history tab with the event history as call log source,
 * and opens the details screen from the first row's info view. Toolbar menu items are then handed
 * straight to the details screen's onMenuItemClick, a row of the details list is clicked, and the
 * alert that follows is confirmed with its positive button. After idling, no HistoryDetailActivity
 * is left among the screens.
 */
package cz.dorvezo.softphone.history

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.history.fragment.HistoryFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Deleting every call shown on a call group's details screen closes the screen. */
@RunWith(RobolectricTestRunner::class)
class HistoryDetailDeleteAllTest {
    @Test
    fun deletingEveryCallClosesTheDetails() {
        // Posted before home opens, so the history list has this call at position 0.
        Instance.Events.post(CallEvent().apply { direction = 2; addRemoteUser(StreamParty("sip:alice@example.org").toRemoteUser()) })
        val activity = HomeScreens.open(mapOf("tabOrder" to "history,keypad", "callLogSources" to "eventhistory"), Home.showTab(Tab.HISTORY.tag))
        val adapter = HomeScreens.tab(activity, HistoryFragment::class.java).adapter as HistoryAdapter
        // getView needs a parent, so a throwaway FrameLayout is passed; clicking the row's info
        // view opens the details screen.
        adapter.getView(0, null, FrameLayout(activity)).findViewById<View>(R.id.history_item_info).performClick()
        HomeScreens.idle()
        val detail = HomeScreens.screens(activity).filterIsInstance<HistoryDetailActivity>().single()
        val list = detail.contentView!!.findViewById<RecyclerView>(R.id.info_listview)

        // The items with ids 0 and 1 are looked up on the toolbar's menu and passed straight to
        // onMenuItemClick, without the menu's own dispatch.
        detail.onMenuItemClick(detail.toolbar.menu.findItem(0))
        // The RecyclerView creates its child views only when measured and laid out. Without this,
        // getChildAt(1) would find no child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(1).performClick()
        detail.onMenuItemClick(detail.toolbar.menu.findItem(1))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the confirmed deletion and the closing of the screen run before the check.
        HomeScreens.idle()

        assertTrue(HomeScreens.screens(activity).none { it is HistoryDetailActivity })
    }
}
