package cz.dorvezo.cloudsoftphone.chime

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import cz.dorvezo.app.Tab
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.keypad.KeypadFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Leaving the conferencing tab: the tab colours the home screen's navigation bar while it shows; when the user
 * goes on to the keypad tab, the bar is given back the colour it had, never a see-through one.
 * (The app starts once per JVM, so MeetingJoinJobTest can't take a second test; this is its second case.)
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingTabNavigationBarTest {
    @Test
    fun leavingTheConferencingTabKeepsTheNavigationBarColour() = MeetingsServer().start().use { server ->
        val activity = ConferencingScreens.openHome(server.address)
        ConferencingScreens.tab(activity)
        val bar = activity.findViewById<View>(R.id.decor_view_navigation_bar)
        val colour = { (bar.background as? ColorDrawable)?.color ?: Color.TRANSPARENT }
        val before = colour()
        assertEquals(255, Color.alpha(before))

        HomeScreens.home(activity).selectTab(Tab.KEYPAD)
        HomeScreens.idle()
        assertTrue(HomeScreens.tab(activity, KeypadFragment::class.java).isSelected)
        assertEquals("navigation bar colour after leaving the conferencing tab", Integer.toHexString(before), Integer.toHexString(colour()))
    }
}
