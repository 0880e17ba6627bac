package cz.dorvezo.forms.activity

import android.view.View
import cz.dorvezo.android.routes.forms.createFormForName
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.build.engine.ShadowNativeRestartator
import cz.dorvezo.cloudsoftphone.R
import cz.dorvezo.reset.ResetMode
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The form named "logout" opens the Logout route, which the reset screen shows as a logout: the logout is offered,
 * the reset is not; its button has the engine apply the logout.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutRouteTest {
    @Test
    fun logoutFormOpensTheResetScreenOfferingOnlyTheLogout() {
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission"))

        activity.appNavigator.navigateTo {
            destination(createFormForName("logout", "@reset_activity_title_lbl")!!)
            transition(NavigationTransition.None)
        }
        idle()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.reset_activity_log_out_button).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.reset_activity_reset_button).visibility)

        activity.findViewById<View>(R.id.reset_activity_log_out_button).performClick()
        HomeScreens.idle(5)
        assertEquals(listOf(ResetMode.Logout), ShadowNativeRestartator.appliedModes)
    }

    private fun idle() = HomeScreens.idle(3)
}
