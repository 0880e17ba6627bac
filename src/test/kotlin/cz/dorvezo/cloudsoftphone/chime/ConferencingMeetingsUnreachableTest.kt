package cz.dorvezo.cloudsoftphone.chime

import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Meeting list, error path: with the meetings server unreachable, the Meetings page stops asking (no loading
 * row is left) and a toast tells the user.
 */
@RunWith(RobolectricTestRunner::class)
class ConferencingMeetingsUnreachableTest {
    @Test
    fun anUnreachableServerEndsTheLoadingWithAToast() {
        val gone = MeetingsServer().start().use { it.address }
        val chime = ConferencingScreens.open(gone)
        ConferencingScreens.page(chime, R.id.meetings)
        ConferencingScreens.await { ShadowToast.getLatestToast() != null }
        assertNotNull(ShadowToast.getLatestToast())
        assertEquals(0, ConferencingScreens.list(chime)!!.adapter!!.itemCount)
    }
}
