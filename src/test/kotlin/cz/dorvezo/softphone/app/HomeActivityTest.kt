package cz.dorvezo.softphone.app

import android.view.ViewGroup
import android.widget.ImageView
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.cloudsoftphone.app.CloudphoneObserverRegistrar
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.history.fragment.BaseHistoryFragment
import cz.dorvezo.softphone.keypad.KeypadFragment
import dagger.hilt.android.EntryPointAccessors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Home route shows the tabs the provisioned tab order names (unknown tags dropped), starts on the tab the
 * route names, and switches tabs, also by a tap on the home bar's tab row (which shows each tab's theme image, the
 * current one's in its selected state, and names the tabs when titles are on).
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
        val theme = EntryPointAccessors.fromApplication(HomeScreens.context,
            CloudphoneObserverRegistrar.CloudphoneStartupObserver.CloudphoneScreenEntryPoint::class.java).getThemeRepository()
        fun image(i: Int) = (row.getChildAt(i) as ViewGroup).getChildAt(0).let { (it as ImageView).drawable }
        fun selected(i: Int) = image(i).state.contains(android.R.attr.state_selected)
        assertEquals(listOf(Theme.Images.TabHistory, Theme.Images.TabKeypad).map { theme.getImage(it).value },
            listOf(image(0), image(1)))
        assertEquals(listOf(true, false), listOf(selected(0), selected(1)))
        row.getChildAt(1).performClick()
        HomeScreens.idle()
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(false, true), listOf(selected(0), selected(1)))
        assertEquals(true, HomeScreens.tab(activity, KeypadFragment::class.java).isSelected)
    }
}
