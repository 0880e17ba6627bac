package cz.dorvezo.softphone.history

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.app.Tab
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import cz.dorvezo.softphone.history.fragment.HistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Calls dialled on the keypad show their results on the history's details screen, newest first: one the remote
 * side refused before answering (busy), one answered and hung up.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryCallResultJobTest {
    @Test
    fun dialledCallsShowTheirResultsInTheDetails() {
        val keypad = CallScreens.openKeypad(settings = mapOf("tabOrder" to "keypad,history", "callLogSources" to "eventhistory"))
        CallScreens.hangUp(CallScreens.openCallScreen("200", home = keypad).activity)
        // The number stays typed: the call button calls it again, and the remote side refuses that call.
        CallScreens.dial(keypad, "")
        EngineCalls.remoteHangup(EngineCalls.all.single().event)
        HomeScreens.idle()
        HomeScreens.home(keypad).selectTab(Tab.HISTORY)
        HomeScreens.idle()

        val adapter = HomeScreens.tab(keypad, HistoryFragment::class.java).adapter as HistoryAdapter
        adapter.getView(0, null, FrameLayout(keypad)).findViewById<View>(R.id.history_item_info).performClick()
        HomeScreens.idle()
        val detail = HomeScreens.screens(keypad).filterIsInstance<HistoryDetailActivity>().single()
        val list = detail.contentView!!.findViewById<RecyclerView>(R.id.info_listview)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val results = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.call_result)?.text?.toString() }
        assertEquals(listOf(CallEvent.Result.Busy, CallEvent.Result.Answered).map { "call_result_$it" }, results)
    }
}
