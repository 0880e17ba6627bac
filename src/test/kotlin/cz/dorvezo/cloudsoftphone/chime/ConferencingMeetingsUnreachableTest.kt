package cz.dorvezo.cloudsoftphone.chime

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * J24 meeting list, error path: with the meetings server unreachable, the Meetings page stops asking (no loading
 * row is left) and a toast tells the user.
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingMeetingsUnreachableTest {
    @Test
    fun anUnreachableServerEndsTheLoadingWithAToast() {
        val gone = MeetingsServer().start().use { it.address }
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "conferencing,keypad", "userTabOrder" to "", "conferencingEnabled" to true,
                "conferencingType" to "CHIME", "conferencingManagementHost" to gone),
            Home.showTab(Tab.CONFERENCING.tag),
        )
        val chime = HomeScreens.tab(activity, ChimeFragment::class.java)
        chime.requireView().findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = R.id.meetings
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) { Thread.sleep(20); HomeScreens.idle(1) }
        assertNotNull(ShadowToast.getLatestToast())
        assertEquals(0, chime.requireView().findViewById<RecyclerView>(R.id.meetings_list_view).adapter!!.itemCount)
    }
}
