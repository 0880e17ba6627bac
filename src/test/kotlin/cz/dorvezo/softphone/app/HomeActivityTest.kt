package cz.dorvezo.softphone.app

import android.view.ViewGroup
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.history.fragment.BaseHistoryFragment
import cz.dorvezo.softphone.keypad.KeypadFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J11: the Home route shows the tabs the provisioned tab order names (unknown tags dropped), starts on the tab the
 * route names, and switches tabs, also by a tap on the home bar's tab row (which names the tabs when titles are on).
 * (The app starts once per JVM, so the class has one test.)
 */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Test
    fun homeShowsTheProvisionedTabsAndSwitchesBetweenThem() {
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "history,nonsense,keypad", "userTabOrder" to "", "showTabTitles" to true),
            Home.showTab(Tab.KEYPAD.tag),
        )
        val home = HomeScreens.home(activity)
        val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        HomeScreens.tab(activity, KeypadFragment::class.java).let { assertEquals(true, it.isSelected) }

        home.selectTab(Tab.HISTORY)
        HomeScreens.idle()
        assertEquals(0, pager.currentItem)
        assertEquals(true, HomeScreens.tab(activity, BaseHistoryFragment::class.java).isSelected)

        val row = activity.findViewById<ViewGroup>(R.id.tabs).getChildAt(0) as ViewGroup
        assertEquals(listOf(R.string.tab_history, R.string.tab_keypad).map(activity::getString),
            (0 until row.childCount).map { row.getChildAt(it).contentDescription })
        row.getChildAt(1).performClick()
        HomeScreens.idle()
        assertEquals(1, pager.currentItem)
        assertEquals(true, HomeScreens.tab(activity, KeypadFragment::class.java).isSelected)
    }
}
