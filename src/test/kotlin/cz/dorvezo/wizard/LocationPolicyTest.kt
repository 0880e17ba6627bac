package cz.dorvezo.wizard

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.libsoftphone.enginePreferences
import cz.dorvezo.gui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The location policy from the engine's two settings (general and registration): the stronger one wins (required,
 * optional, optional with wait, else none), and the permission text comes from the custom text, then the
 * registration policy, then the general policy, else the default.
 */
@RunWith(RobolectricTestRunner::class)
class LocationPolicyTest {
    @Test
    fun strongerPolicyWinsAndPicksThePermissionText() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val prefs = enginePreferences()
        fun set(policy: String, reg: String, text: String = "") {
            prefs.locationPolicy.set(policy); prefs.regLocationPolicy.set(reg); prefs.locationPermissionText.set(text)
        }

        set("none", "bogus")
        assertEquals(LocationPolicy.NONE, LocationPolicy.getLocationPolicy())
        assertFalse(LocationPolicy.requiredLocation())
        assertEquals(context.getString(R.string.grant_location_permission_default_text), LocationPolicy.getLocationPermissionDescription())

        set("optionalWithWait", "optional")
        assertEquals(LocationPolicy.OPTIONAL, LocationPolicy.getLocationPolicy())
        assertEquals(context.getString(R.string.grant_location_permission_reg_policy_optional), LocationPolicy.getLocationPermissionDescription())

        set("required", "none")
        assertEquals(LocationPolicy.REQUIRED, LocationPolicy.getLocationPolicy())
        assertTrue(LocationPolicy.requiredLocation())
        assertEquals(context.getString(R.string.grant_location_permission_policy_required), LocationPolicy.getLocationPermissionDescription())

        set("required", "none", "custom location text")
        assertEquals("custom location text", LocationPolicy.getLocationPermissionDescription())
    }
}
