package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeHomeFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Conferencing, as far as it runs here: with Chime conferencing provisioned and the provisioned account, the home screen shows
 * the conferencing tab, which opens on its home page. (The meetings backend answers nothing here, so the page's
 * meeting data stay empty.)
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingTabJobTest {
    @Test
    fun theConferencingTabOpensOnItsHome() {
        val chime = ConferencingScreens.open("meet.example.org")
        val content = { chime.childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.content_view) }
        assertTrue(content().toString(), content() is ChimeHomeFragment)
    }
}
