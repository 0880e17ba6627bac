package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeFragment
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeHomeFragment
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J24 as far as it runs here: with Chime conferencing provisioned and the provisioned account, the home screen shows
 * the conferencing tab, which opens on its home page. (The meetings backend answers nothing here, so the page's
 * meeting data stay empty.)
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingTabJobTest {
    @Test
    fun theConferencingTabOpensOnItsHome() {
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "conferencing,keypad", "userTabOrder" to "", "conferencingEnabled" to true,
                "conferencingType" to "CHIME", "conferencingManagementHost" to "meet.example.org"),
            Home.showTab(Tab.CONFERENCING.tag),
        )
        val chime = HomeScreens.tab(activity, ChimeFragment::class.java)
        val content = { chime.childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.content_view) }
        assertTrue(content().toString(), content() is ChimeHomeFragment)
    }
}
