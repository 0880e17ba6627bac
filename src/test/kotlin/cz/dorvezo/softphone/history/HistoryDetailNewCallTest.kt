/*
 * Records two calls to one address at known times, opens home on the history tab, and opens that
 * address's details screen from the first row. It then records a third call while the screen is
 * shown and reads the times of the listed calls again. Each read lays out the RecyclerView at a
 * fixed size, so its child views reflect the current data.
 */
package cz.dorvezo.softphone.history

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.Event
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.history.fragment.HistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

/**
 * While a number's calls show on the history's details screen, another call to that number joins them on top;
 * the calls already shown stay.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryDetailNewCallTest {
    /**
     * Noon yesterday, in the local zone, as epoch milliseconds: a past time of day whose labels
     * are known, e.g. +60_000 ms reads "12:01".
     */
    private val noon = LocalDate.now().minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Test
    fun aNewCallJoinsTheShownCalls() {
        call(noon)
        // One minute after the first call, so it is listed first as "12:01".
        call(noon + 60_000)
        val activity = HomeScreens.open(mapOf("tabOrder" to "history,keypad", "callLogSources" to "eventhistory"), Home.showTab(Tab.HISTORY.tag))
        val adapter = HomeScreens.tab(activity, HistoryFragment::class.java).adapter as HistoryAdapter
        adapter.getView(0, null, FrameLayout(activity)).findViewById<View>(R.id.history_item_info).performClick()
        HomeScreens.idle()
        val detail = HomeScreens.screens(activity).filterIsInstance<HistoryDetailActivity>().single()
        val list = detail.contentView!!.findViewById<RecyclerView>(R.id.info_listview)
        // Newest first: 12:01 above 12:00.
        assertEquals(listOf("12:01", "12:00"), times(list))

        // Two minutes after noon, recorded while the details are shown; after idling it should be
        // listed on top as "12:02".
        call(noon + 120_000)
        HomeScreens.idle()

        assertEquals(listOf("12:02", "12:01", "12:00"), times(list))
    }

    /** The shown calls' times (hours and minutes), top down. */
    private fun times(list: RecyclerView): List<String> {
        // Measured and laid out on every call, so children for rows added since the last read are
        // created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // substringBefore keeps the text up to the first space, the hours and minutes. mapNotNull
        // skips children without a time view.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.time)?.text?.toString()?.substringBefore(' ') }
    }

    private fun call(millis: Long) {
        val call = CallEvent().apply { direction = 2; addRemoteUser(StreamParty("sip:alice@example.org").toRemoteUser()) }
        // The field is looked up on Event, which declares it, not on CallEvent. isAccessible lets
        // the write through whatever its visibility.
        Event::class.java.getDeclaredField("timestamp").apply { isAccessible = true }.set(call, Timestamp.fromMilliseconds(millis))
        // Recorded after the timestamp is set, so the stored call carries the chosen time.
        EngineEvents.record(call)
    }
}
