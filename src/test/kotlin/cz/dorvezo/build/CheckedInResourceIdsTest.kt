/*
 * Resolves ids from several modules' R classes against the application's packed resources and
 * checks that each id maps back to its expected entry name. A mismatch means the packed table gave
 * that name a different id. @Config runs the test with the plain Application class instead of the
 * manifest's.
 */
package cz.dorvezo.build

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The first commit's R classes keep their numeric ids: the packed resources must hold those names at those ids.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CheckedInResourceIdsTest {
    /**
     * The resources are read once when the test instance is created.
     */
    private val resources = ApplicationProvider.getApplicationContext<Context>().resources

    @Test
    fun checkedInIdsNameTheirResources() {
        assertEquals("screen_activity_layout", resources.getResourceEntryName(cz.dorvezo.android.data.screen.R.layout.screen_activity_layout))
        assertEquals("main_nav_host_fragment", resources.getResourceEntryName(cz.dorvezo.android.data.screen.R.id.main_nav_host_fragment))
        assertEquals("coil_request_manager", resources.getResourceEntryName(coil.base.R.id.coil_request_manager))
        val navEnter = cz.dorvezo.android.screen.api.R.anim.nav_default_enter_anim
        // For the animation, the resource type is checked as well as the name, joined as
        // "type/entry".
        assertEquals("anim/nav_default_enter_anim", resources.getResourceTypeName(navEnter) + "/" + resources.getResourceEntryName(navEnter))
        assertEquals("ic_account_circle", resources.getResourceEntryName(cz.dorvezo.android.reactive.ui.R.drawable.ic_account_circle))
    }
}
