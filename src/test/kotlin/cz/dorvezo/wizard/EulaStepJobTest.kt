/*
 * Opens the default home route with provisioning that names only the EULA step and gives its
 * address. The test then checks which URL the step's WebView was last asked to load.
 */
package cz.dorvezo.wizard

import android.app.Application
import android.content.pm.PackageManager
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import ch.belviria.daler.android.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** With an EULA address provisioned, the welcome wizard's EULA step (on a device with a WebView) loads it. */
@RunWith(RobolectricTestRunner::class)
class EulaStepJobTest {
    @Test
    fun theEulaStepLoadsTheProvisionedAddress() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The feature is declared before the route opens, so it is already in place while the
        // wizard sets up its steps.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "EULA", "eulaUrl" to "https://eula.example.test/terms"))

        val page = activity.findViewById<WebView>(R.id.eula_web_web)
        // The shadow's lastLoadedUrl holds the most recent URL the WebView was asked to load,
        // which must equal the provisioned string exactly.
        assertEquals("https://eula.example.test/terms", shadowOf(page).lastLoadedUrl)
    }
}
