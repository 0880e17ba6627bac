/*
 * Checks one provisioned home bar button from provisioning to navigation. The provisioning XML is
 * patched before login, the toolbar menu item is found by its title, and the next started
 * activity's navigation request is decoded to check that its single destination is the Settings
 * route.
 */
package cz.dorvezo.softphone.app

import android.app.Application
import androidx.appcompat.widget.Toolbar
import cz.dorvezo.android.data.screen.routing.getNavigationRequest
import cz.dorvezo.android.routes.forms.Settings
import cz.dorvezo.gui.softphone.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A function button the provisioning puts in the home bar shows in its menu, and pressing it opens the settings. */
@RunWith(RobolectricTestRunner::class)
class HomeBarMenuJobTest {
    @Test
    fun provisionedButtonOpensTheSettings() {
        // provisionAlso only points the cloud data property at a patched copy, so it has to run
        // before the login that downloads the provisioning.
        HomeScreens.provisionAlso("<functionButtons><button screen=\"homeBar\" slot=\"Custom1\" label=\"Settings\" action=\"app:///settings\"/></functionButtons>")
        val activity = HomeScreens.open(mapOf("tabOrder" to "keypad"))
        val app = HomeScreens.context as Application
        // Drains the activities the start queued, so that the next one read below is the one the
        // menu item started.
        while (shadowOf(app).nextStartedActivity != null) { /* drop what the start opened */ }

        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        val item = (0 until menu.size()).map { menu.getItem(it) }.single { it.title.toString() == "Settings" }
        menu.performIdentifierAction(item.itemId, 0)
        HomeScreens.idle()
        assertTrue(shadowOf(app).nextStartedActivity.getNavigationRequest(app.classLoader)!!.destinations.single().route is Settings)
    }
}
