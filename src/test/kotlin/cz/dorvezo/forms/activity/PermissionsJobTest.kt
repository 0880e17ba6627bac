package cz.dorvezo.forms.activity

import android.Manifest
import android.content.Intent
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.forms.widget.PermissionView
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Permissions: the settings form's permissions row (see the forms test data) opens the permissions screen, whose
 * titled rows show which runtime permissions are granted; tapping a missing one asks the system for it, and once
 * granted it shows granted when the screen resumes.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionsJobTest {
    @Test
    fun missingPermissionIsAskedForAndShownGrantedOnResume() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.grantPermissions(Manifest.permission.RECORD_AUDIO)
        app.denyPermissions(Manifest.permission.READ_CONTACTS)
        val host = Robolectric.buildActivity(GuiScreenActivity::class.java, Intent(SettingsRows.tap("Permissions"))).setup()
        HomeScreens.idle(3)
        assertTrue(row(host.get(), R.string.form_permissions_microphone).isGranted)
        val contacts = row(host.get(), R.string.form_permissions_contacts)
        assertEquals(false, contacts.isGranted)

        contacts.performClick()
        assertEquals(listOf(Manifest.permission.READ_CONTACTS),
            shadowOf(host.get()).lastRequestedPermission.requestedPermissions.toList())

        app.grantPermissions(Manifest.permission.READ_CONTACTS)
        host.pause().resume()
        HomeScreens.idle(3)
        assertTrue(row(host.get(), R.string.form_permissions_contacts).isGranted)
    }

    private fun row(host: GuiScreenActivity, title: Int): PermissionView = SettingsRows.views(host.window.decorView)
        .filterIsInstance<PermissionView>().single { it.title.toString() == host.getText(title).toString() }
}
