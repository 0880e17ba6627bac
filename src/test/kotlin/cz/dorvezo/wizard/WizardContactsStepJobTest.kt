/*
 * Opens the wizard with only the contacts step, checks its title, and presses next. After the main
 * thread idles, the activity's last permission request must include READ_CONTACTS.
 */
package cz.dorvezo.wizard

import android.Manifest
import android.view.View
import android.widget.TextView
import ch.belviria.daler.android.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Without the contacts permission the wizard's contacts step shows, and its next button asks for the permission. */
@RunWith(RobolectricTestRunner::class)
class WizardContactsStepJobTest {
    @Test
    fun contactsStepAsksForThePermission() {
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "ContactsPermission"))
        assertEquals("contacts_permission", activity.findViewById<TextView>(R.id.title)?.text?.toString())
        activity.findViewById<View>(R.id.next).performClick()
        // The request is made by queued main-thread work, so that work has to run before the
        // shadow's last requested permission is read.
        HomeScreens.idle(3)
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_CONTACTS))
    }
}
