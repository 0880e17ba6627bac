package cz.dorvezo.build

import android.content.Context
import android.os.Looper
import java.time.Duration
import android.view.View
import androidx.test.core.app.ApplicationProvider
import ch.belviria.daler.android.App
import ch.belviria.daler.android.R
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.android.routes.RegistrationRoutes
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: App (through Embryo and the component factory of the manifest) starts, GuiScreenActivity upgrades the
 * startup lifecycle to its required state, and the router's default route shows: the UI selector, which leads on to
 * the unprovisioned app's login.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appStartsToSdkReadyAndOpensTheDefaultRoute() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertTrue(context is App)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertEquals(GuiScreenActivity::class.java.name, launch?.component?.className)
        val activity = Robolectric.buildActivity(GuiScreenActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(StartupLifecycle.State.SDKReady, Embryo.startupHandler.lifecycle.currentState)
        val next = (Router.defaultRoute as ReactiveRoutes.Initial).next
        assertTrue(next.toString(), next.legacyRoute is RegistrationRoutes.UsernamePasswordLogin)
        // The selector's legacy choice opens the login screen (LoginActivity in the screen host) with its cloud id
        // field and submit button.
        ComposeScreens.click(ComposeScreens.buttons(activity)[1])
        assertNotNull(activity.findViewById<View>(R.id.cloud_id))
        assertNotNull(activity.findViewById<View>(R.id.submit_container))
    }
}
