/*
 * Opens the home route, opens the drawer and taps Settings by their content descriptions, then
 * expects the forms' "Enable notifications" text. On failure the message lists every text on
 * screen.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host

import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Compose home with its drawer; the forms are reached from the drawer's settings. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @Test
    fun drawerSettingsOpensTheForms() {
        val activity = ComposeScreens.open(ReactiveRoutes.Home)
        ComposeScreens.click(ComposeScreens.byDescription(activity, "Nav app bar open drawer description"))
        ComposeScreens.click(ComposeScreens.byDescription(activity, "Settings"))
        assertTrue(ComposeScreens.texts(activity).toString(), "Enable notifications" in ComposeScreens.texts(activity))
    }
}
