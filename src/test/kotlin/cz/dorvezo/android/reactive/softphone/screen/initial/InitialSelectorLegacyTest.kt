package cz.dorvezo.android.reactive.softphone.screen.initial

import android.view.View
import ch.belviria.daler.android.R
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J33: the initial selector's legacy choice leads to the legacy login of the route (one app start a JVM). */
@RunWith(RobolectricTestRunner::class)
class InitialSelectorLegacyTest {
    @Test
    fun legacyChoiceOpensTheLegacyRouteOfTheNextScreen() {
        val activity = ComposeScreens.open(ReactiveRoutes.Initial(ReactiveRoutes.Initial.NextScreen.Login()))
        ComposeScreens.click(ComposeScreens.buttons(activity)[1])
        assertNotNull(activity.findViewById<View>(R.id.cloud_id))
    }
}
