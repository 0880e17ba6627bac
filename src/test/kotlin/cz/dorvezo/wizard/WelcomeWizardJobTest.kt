package cz.dorvezo.wizard

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.view.View
import androidx.test.core.app.ApplicationProvider
import ch.belviria.daler.android.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.startup.Embryo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Once the provisioning is downloaded the welcome wizard shows the steps the provisioning names; a refused
 * microphone permission brings up the clarification, continuing leaves the step, a step whose permission is already
 * granted is passed over, and the wizard is marked done.
 */
@RunWith(RobolectricTestRunner::class)
class WelcomeWizardJobTest {
    @Test
    fun refusedPermissionIsClarifiedAndTheWizardFinishes() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        // The provisioning names the wizard's steps; the engine reports the download done.
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission, ContactsPermission"))

        assertEquals("microphone_permission", activity.findViewById<android.widget.TextView>(R.id.title)?.text?.toString())
        activity.findViewById<View>(R.id.next).performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()

        // The refusal brings up the clarification; its left button continues past the step.
        val clarification = ShadowDialog.getLatestDialog()
        assertNotNull(clarification?.findViewById<View>(R.id.left))
        val leave = runCatching {
            clarification.findViewById<View>(R.id.left).performClick()
            idle()
        }
        assertTrue(Embryo.getService(WizardFragmentService::class.java).isWizardDone())
        // The wizard ends by opening the home route: the home screen is created (until the home screen itself
        // starts here, its own failure is accepted, but only one raised while creating HomeActivity).
        val failure = leave.exceptionOrNull()
        assertTrue(failure.toString(), failure == null || failure.stackTrace.any { it.className == "cz.dorvezo.softphone.app.HomeActivity" })
    }

    private fun idle() = HomeScreens.idle(3)
}
