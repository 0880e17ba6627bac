/*
 * Opens the wizard with the microphone and contacts steps and presses next. The test then answers
 * the resulting permission request as granted, both in the shadow application and in the result
 * codes. The title must then show the contacts step.
 */
package cz.dorvezo.wizard

import android.app.Application
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ch.belviria.daler.android.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A permission the user grants at the system prompt finishes the wizard's step: the next step shows. */
@RunWith(RobolectricTestRunner::class)
class WizardPermissionGrantedJobTest {
    @Test
    fun grantedPermissionMovesToTheNextStep() {
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission, ContactsPermission"))
        activity.findViewById<View>(R.id.next).performClick()
        HomeScreens.idle(3)
        val request = shadowOf(activity).lastRequestedPermission
        // The permissions are granted in the application first, so any check made while handling
        // the result finds them held, matching the granted codes passed next.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        HomeScreens.idle(3)

        // The title text moving from the microphone step to "contacts_permission" shows that the
        // wizard advanced exactly one step.
        assertEquals("contacts_permission", activity.findViewById<TextView>(R.id.title)?.text?.toString())
    }
}
