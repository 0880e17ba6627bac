package cz.dorvezo.deeplink

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.cloudsoftphone.launchApp
import cz.dorvezo.android.data.screen.routing.getNavigationRequest
import cz.dorvezo.android.routes.RegistrationRoutes
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A provisioning link sent to the app's provisioning alias reaches the deeplink service through the screen host's
 * redirect; the unprovisioned app opens its login route with the link, in a signed intent of its own.
 */
@RunWith(RobolectricTestRunner::class)
class DeeplinkJobTest {
    private val app = ApplicationProvider.getApplicationContext<Context>() as Application

    @Test
    fun provisioningLinkOpensTheLoginWithTheLink() {
        val looper = shadowOf(Looper.getMainLooper())
        launchApp()
        while (shadowOf(app).nextStartedActivity != null) { /* drop what the start opened */ }

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("csc:alice:secret@democloud"))
            .setComponent(ComponentName(app.packageName, "cz.dorvezo.android.ProvisioningAlias"))
        val redirect = Robolectric.buildActivity(GuiScreenActivity::class.java, link).setup().get()
        looper.idleFor(Duration.ofSeconds(2))

        assertTrue(redirect.isFinishing)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(GuiScreenActivity::class.java.name, opened.component?.className)
        val route = opened.getNavigationRequest(app.classLoader)!!.destinations.single().route
        assertEquals("csc:alice:secret@democloud", (route as RegistrationRoutes.UsernamePasswordLogin).cscLink)
    }
}
