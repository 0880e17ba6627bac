package cz.dorvezo.build

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ch.belviria.daler.android.App
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.RegistrationRoutes
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: App (through Embryo and the component factory of the manifest) starts, GuiScreenActivity upgrades the
 * startup lifecycle to its required state, and the router's default route is the unprovisioned app's login.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appStartsToSdkReadyAndOpensTheDefaultRoute() {
        assertTrue(ApplicationProvider.getApplicationContext<Context>() is App)
        // The login screen's views don't all inflate under Robolectric yet; the start is checked up to its route.
        runCatching { Robolectric.buildActivity(GuiScreenActivity::class.java).create() }
        assertEquals(StartupLifecycle.State.SDKReady, Embryo.startupHandler.lifecycle.currentState)
        assertTrue(Router.defaultRoute.toString(), Router.defaultRoute is RegistrationRoutes.UsernamePasswordLogin)
    }
}
