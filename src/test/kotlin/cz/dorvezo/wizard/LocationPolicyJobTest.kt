package cz.dorvezo.wizard

import android.widget.TextView
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A provisioning whose location policy is required and whose wizard names the location step: after the download the
 * welcome wizard asks for the location permission with the required-policy description.
 */
@RunWith(RobolectricTestRunner::class)
class LocationPolicyJobTest {
    @Test
    fun requiredPolicyAsksForLocationInTheWizard() {
        val activity = HomeScreens.openDefaultRoute(
            mapOf("initialWizardSteps" to "LocationPermission", "locationPolicy" to "required", "tabOrder" to "keypad")
        )

        assertEquals(activity.getString(R.string.form_permissions_location), activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(
            activity.getString(R.string.grant_location_permission_policy_required),
            activity.findViewById<TextView>(R.id.text).text.toString()
        )
    }
}
