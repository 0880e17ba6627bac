package cz.dorvezo.android.reactive.softphone.screen.wizard.host

import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The wizard shows the pending steps of WizardRepository and leaves for the home screen once none is pending
 * (the selected repository reports no steps, so its view model navigates to Home at once).
 */
@RunWith(RobolectricTestRunner::class)
class WizardScreenTest {
    @Test
    fun wizardWithoutPendingStepsOpensHome() {
        val activity = ComposeScreens.open(ReactiveRoutes.WizardSetup)
        // The home screen's app bar button that opens its drawer.
        ComposeScreens.byDescription(activity, "Nav app bar open drawer description")
    }
}
